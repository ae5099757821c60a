/*
 * The two buttons of a reminder row (ReminderItemRow): watching the reminder's channel, and
 * removing the reminder with its alarm.
 */
package app.recording.ui

import android.content.Context
import app.ui2.playReminderAction
import com.up10.iptv.data.Reminders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Opens the channel of [item] (the same lookup as the reminder card's "Assistir"). */
class WatchReminderAction(private val scope: CoroutineScope, private val context: Context, private val item: Reminders.Item) : () -> Unit {
    override fun invoke() {
        scope.launch { playReminderAction(this, context, item) }
    }
}

/** Removes [item] from the reminders, which cancels its alarm. */
class RemoveReminderAction(private val item: Reminders.Item) : () -> Unit {
    override fun invoke() = Reminders.remove(item)
}
