/*
 * The app's recordings (IptvApp.recorder), as far as the live channel list reads them: the list,
 * and whether a recording of a stream is set for a programme's start.
 */
package app.recording

import androidx.compose.runtime.mutableStateListOf
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording

class RecordingStore {
    val recordings = mutableStateListOf<Recording>()

    /** Gravação agendada (ou em curso) do canal [streamId] para o programa que começa em [startMs]. */
    fun isScheduled(streamId: Int, startMs: Long): Boolean = recordings.any {
        it.streamId == streamId && it.startMs == startMs && (it.status == RecStatus.SCHEDULED || it.status == RecStatus.RECORDING)
    }
}
