/*
 * Returns at once when no reminder is shown; otherwise it waits 250 ms, requests focus on
 * focusRequester and discards any exception that request throws.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.up10.iptv.data.Reminders
import kotlinx.coroutines.delay

internal suspend fun reminderAutoDismiss(
    scope: kotlinx.coroutines.CoroutineScope,
    reminderState: MutableState<Reminders.Item?>,
    focusRequester: FocusRequester,
) {
    if (reminderState.value == null) return
    delay(250)
    runCatching { focusRequester.requestFocus() }
}
