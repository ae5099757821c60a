/*
 * Calls hideKeyboard with the same three arguments twice, at 200 ms and again at 600 ms after the
 * coroutine starts, because the two delays add up.
 */
package app.ui.login

import android.view.View
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class RetryCoroutine(
    private val stateOut: FocusManager,
    private val navigator: SoftwareKeyboardController?,
    private val view: View,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        delay(200L)
        hideKeyboard(stateOut, navigator, view)
        delay(400L)
        hideKeyboard(stateOut, navigator, view)
    }
}
