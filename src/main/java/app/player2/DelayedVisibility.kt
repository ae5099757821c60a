/*
 * Sets the state to true after 8 seconds. Cancelling the coroutine first leaves it unchanged.
 */
package app.player2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun delayedVisibility(visibleState: MutableState<Boolean>) {
    delay(8000)
    visibleState.value = true
}
