/*
 * Reacts to a broadcast naming a recording by its id extra. It calls RecordingService.start with
 * that id and touches the stored row only when that call throws.
 */
package com.up10.iptv.rec

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.up10.iptv.IptvApp

/**
 * Receives the intent for a recording by its "id" extra and hands it to [RecordingService].
 * If the service cannot be started, the stored recording is updated instead.
 */
class RecordingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without the id extra is ignored.
        val id = intent.getStringExtra("id") ?: return
        try {
            RecordingService.start(context, id)
        } catch (e: Exception) {
            // Only SCHEDULED or RECORDING rows become CANCELLED; any other status is returned
            // unchanged.
            IptvApp.recorder.update(id) { r ->
                if (r.status == RecStatus.SCHEDULED || r.status == RecStatus.RECORDING) {
                    r.copy(status = RecStatus.CANCELLED)
                } else {
                    r
                }
            }
        }
    }
}
