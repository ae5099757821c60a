/*
 * Coroutine block that waits 260 ms and then moves focus one step up.
 */
package app.ui2

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits briefly, then moves focus up.
 */
class ScrollDelayAction(private val focusManager: FocusManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Cancelling the launching scope during this wait skips the focus move.
        delay(260)
        focusManager.moveFocus(FocusDirection.Up)
    }
}
