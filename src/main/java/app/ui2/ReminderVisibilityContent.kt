/*
 * Shows the reminder card only while reminderState holds an item. Both the back key and the card's
 * actions hide it by setting the state to null.
 */
package app.ui2

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.up10.iptv.data.Reminders

@Composable
internal fun AnimatedVisibilityScope.ReminderVisibilityContent(
    duration: Long,
    reminderState: MutableState<Reminders.Item?>,
    focusRequester: FocusRequester,
    scope: kotlinx.coroutines.CoroutineScope,
    context: Context,
) {
    val item = reminderState.value
    if (item != null) {
        // BackHandler is composed only together with the card, so back is intercepted only while a
        // reminder is visible.
        BackHandler(
            onBack = remember {
                {
                    reminderState.value = null
                }
            }
        )
        ReminderCard(item, duration) {
            ReminderCardContent(focusRequester, scope, context, item, reminderState)
        }
    }
}
