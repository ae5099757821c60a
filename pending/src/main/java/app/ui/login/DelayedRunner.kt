/*
 * Waits 160 ms, then calls o_2.b on stateOut inside runCatching, whose result is dropped, so any
 * exception is swallowed.
 */
package app.ui.login

import i0.o_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedRunner(private val stateOut: o_2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        delay(160L)
        coroutineScope.runCatching {
            o_2.b(stateOut)
        }
    }
}
