/*
 * Waits 200 ms and then asks the focus requester for focus. It skips all of this when
 * requireNonBlank is set and the text is not blank.
 */
package app.ui.browse

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedDismissAction(
    private val requireNonBlank: Boolean,
    private val text: String,
    private val focusRequester: FocusRequester,
) {
    suspend fun run(scope: CoroutineScope) {
        if (requireNonBlank && text.isNotBlank()) return
        delay(200)
        // runCatching swallows any exception from requestFocus, so a failed request ends quietly.
        runCatching { focusRequester.requestFocus() }
    }
}
