/*
 * Lays out the reminder's two actions in a row. Watch hides the reminder and then opens its
 * channel in a new coroutine, while dismiss only hides it.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import buttons.PillButton
import com.up10.iptv.data.Reminders
import kotlinx.coroutines.launch

@Composable
internal fun RowScope.ReminderCardContent(
    focusRequester: FocusRequester,
    scope: kotlinx.coroutines.CoroutineScope,
    context: Context,
    item: Reminders.Item,
    dismissed: MutableState<Reminders.Item?>,
) {
    // Requesting focus on focusRequester lands on the watch button, since only this Box carries
    // it.
    Box(Modifier.focusRequester(focusRequester)) {
        PillButton(
            "Assistir",
            playIcon(),
            accent = true,
            onClick = remember(scope, context, item) {
                {
                    // Clearing dismissed first hides the card, while item stays captured in the
                    // lambda, so the launched coroutine still has it.
                    dismissed.value = null
                    scope.launch { playReminderAction(this, context, item) }
                }
            },
        )
    }
    PillButton(
        "Dispensar",
        closeIcon(),
        onClick = remember { { dismissed.value = null } },
    )
}
