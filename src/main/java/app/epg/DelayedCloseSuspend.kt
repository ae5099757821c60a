/*
 * Waits 250 ms, then requests focus on pendingClose; only if that request throws does it try
 * firstResult, and a failure there is swallowed as well.
 */
package app.epg

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Requests focus on [pendingClose] after a short delay and falls back to [firstResult] if that fails. */
internal class DelayedCloseSuspend(
    private val pendingClose: FocusRequester,
    private val firstResult: FocusRequester,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(250L)
        val result = runCatching { pendingClose.requestFocus() }
        if (result.exceptionOrNull() != null) {
            runCatching { firstResult.requestFocus() }
        }
    }
}
