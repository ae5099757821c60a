/*
 * The main screen's reminder card, over the open section. Every 5 s ReminderPoller puts a reminder
 * that is due (from a minute before its start) into the card's state and marks it notified; the
 * card (ReminderVisibilityContent: "VAI COMEÇAR" / "COMEÇOU AGORA", Assistir / Dispensar, Back)
 * takes focus (reminderAutoDismiss) and goes away by itself after two minutes (ReminderAutoClear).
 * A reminder notification that was clicked arrives as Reminders.openRequest, and
 * OpenReminderRequest opens its channel.
 */
package app.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import app.widgets.rememberNowMs
import com.up10.iptv.data.Reminders
import kotlinx.coroutines.launch

@Composable
fun ReminderLayer(modifier: Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val reminderState = remember { mutableStateOf<Reminders.Item?>(null) }
    val focusRequester = remember { FocusRequester() }
    val now = rememberNowMs()
    LaunchedEffect(Unit) { ReminderPoller(reminderState).run() }
    LaunchedEffect(reminderState.value) { ReminderAutoClear(reminderState).run() }
    LaunchedEffect(reminderState.value) { reminderAutoDismiss(this, reminderState, focusRequester) }
    // The request is taken in the layer's scope: OpenReminderRequest clears it at once, which
    // restarts this effect, and the channel lookup must outlive that restart.
    LaunchedEffect(Reminders.openRequest) { if (Reminders.openRequest != null) scope.launch { OpenReminderRequest(context).run() } }
    AnimatedVisibility(
        visible = reminderState.value != null,
        modifier = modifier,
        enter = slideInVertically { it } + fadeIn(),
        exit = slideOutVertically { it } + fadeOut(),
    ) {
        ReminderVisibilityContent(now, reminderState, focusRequester, scope, context)
    }
}
