/*
 * Waits 250 ms, then requests focus, ignoring any exception the request throws.
 */
package app.pix

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun DismissAfterDelay(focusRequester: FocusRequester) {
    // Espera a lista entrar na árvore de foco antes de focar o primeiro pacote.
    delay(250)
    runCatching { focusRequester.requestFocus() }
}
