/*
 * Handles a pending open request from Reminders once: it clears the request before opening that
 * reminder's stream, so a second run does nothing.
 */
package app.ui2

import android.content.Context
import com.up10.iptv.data.Reminders

class OpenReminderRequest(
    private val context: Context
) {
    suspend fun run() {
        val it: Reminders.Item? = Reminders.openRequest
        if (it == null) return

        Reminders.openRequest = null

        openLiveChannel(context, it.streamId)
    }

}
