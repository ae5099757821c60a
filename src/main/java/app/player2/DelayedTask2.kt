/*
 * Lets a caller launch a deferred focus request for a single FocusRequester as a CoroutineScope
 * extension.
 */
package app.player2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedTask2(private val action: FocusRequester) {

    // Pede o foco após um breve atraso; uma falha é ignorada.
    suspend fun CoroutineScope.run() {
        delay(120)
        runCatching { this@DelayedTask2.action.requestFocus() }
    }
}
