/*
 * Suspending wrapper that asks the given service to start recording baseName.
 */
package app.elbezo

import com.up10.iptv.rec.RecordingService

suspend fun startRecordingCoroutine(service: RecordingService, baseName: String) {
    service.startRecording(baseName)
}
