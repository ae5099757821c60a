/*
 * Opens the live channel for the reminder's streamId, catching and dropping any exception.
 */
package app.ui2

import android.content.Context
import com.up10.iptv.data.Reminders

internal suspend fun playReminderAction(
    scope: kotlinx.coroutines.CoroutineScope,
    context: Context,
    item: Reminders.Item,
) {
    runCatching { openLiveChannel(context, item.streamId) }
}
