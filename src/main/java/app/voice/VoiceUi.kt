/*
 * Small pieces the assistant screen takes from voice: the question waiting for it (a free question
 * heard by the mic, or search's "Perguntar à IA", both left in VoiceState.session), and the focus
 * link from its text field to the mic on its right.
 */
package app.voice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

/** The waiting question (text, asked by voice), taken once: the session is cleared as it is read. */
@Composable
fun pendingAiQuery(): Pair<String, Boolean>? {
    @Suppress("UNCHECKED_CAST")
    val pending = VoiceState.session.value as Pair<String, Boolean>?
    LaunchedEffect(pending) {
        if (pending != null) VoiceState.session.value = null
    }
    return pending
}

/** When [enabled], D-pad right leaves this element for [target]. */
fun Modifier.focusRightTo(target: FocusRequester, enabled: Boolean): Modifier =
    if (enabled) focusProperties { right = target } else this
