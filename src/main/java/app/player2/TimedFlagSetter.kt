/*
 * Sets the flag to true 8 s after launch. Cancelling the scope before then leaves it unchanged.
 */
package app.player2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TimedFlagSetter(private val visible: MutableState<Boolean>) {
    suspend fun CoroutineScope.run() { delay(8_000); this@TimedFlagSetter.visible.value = true }
}
