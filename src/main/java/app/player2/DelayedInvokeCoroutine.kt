/*
 * Requests focus after a 150 ms delay, swallowing any exception thrown.
 */
package app.player2

import kotlinx.coroutines.delay

suspend fun androidx.compose.ui.focus.FocusRequester.delayedInvokeCoroutine() {
    delay(150)
    runCatching { requestFocus() }
}
