/*
 * After 50 ms, passes focusRequester to i0.o_2.b and discards any thrown exception.
 */
package app.player2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.delayedFocusRequest(focusRequester: i0.o_2) {
    delay(50L)
    runCatching {
        i0.o_2.b(focusRequester)
    }
}
