/*
 * Waits 120 ms, then requests the focus on the refresher, discarding any failure.
 */
package app.ui3

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class EpgRefreshLoop(
    private val refresher: FocusRequester,
) {
    suspend fun run() {
        delay(120L)
        runCatching { refresher.requestFocus() }
    }
}
