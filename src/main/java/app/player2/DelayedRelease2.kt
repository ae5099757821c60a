/*
 * Waits 150 ms and then asks the focus requester for focus. runCatching swallows any exception
 * from requestFocus, so the launching coroutine does not fail.
 */
package app.player2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Requests focus shortly after composition; failures are ignored.
internal class DelayedRelease2(
    private val handle: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(150L)
        runCatching {
            handle.requestFocus()
        }
    }

}
