/*
 * Re-registers scheduled recordings at boot completion, then reschedules reminders. The loop walks
 * a filtered copy of store.recordings, so removing entries from the store list inside it does not
 * disturb the iteration.
 */
package com.up10.iptv.rec

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Reminders

/**
 * After a reboot, scheduled recordings are registered again. Ones whose end time has already
 * passed are updated instead, and the reminders are rescheduled as well.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            val store = IptvApp.recorder
            val scheduled = store.recordings.filter { it.status == RecStatus.SCHEDULED }
            for (recording in scheduled) {
                // A recording already under way at boot, with endMs still ahead of now, is not
                // cancelled but scheduled again.
                if (recording.endMs < System.currentTimeMillis()) {
                    store.update(recording.id) { r -> r.copy(status = RecStatus.CANCELLED) }
                    continue
                }
                // Take it out and schedule it again so its alarm is registered anew.
                store.recordings.remove(recording)
                store.schedule(recording)
            }
            // runCatching catches any exception from rescheduling reminders, so it cannot escape
            // onReceive.
            runCatching {
                Reminders.rescheduleAll()
            }
        }
    }
}
