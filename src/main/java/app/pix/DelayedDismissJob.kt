/*
 * Coroutine body that ignores the CoroutineScope it receives, waits, and then hands focus to the
 * given requester.
 */
package app.pix

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Pede foco ao FocusRequester 200 ms depois de iniciar; falhas são ignoradas.
internal class DelayedDismissJob(private val focusRequester: FocusRequester) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		delay(200L)
		// runCatching stops a failed focus request from ending the coroutine with an exception.
		runCatching { focusRequester.requestFocus() }
	}
}
