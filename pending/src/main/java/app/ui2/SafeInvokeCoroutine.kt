/*
 * Runs the block with its argument and discards both the result and any thrown exception.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope

class SafeInvokeCoroutine(
    private val block: suspend (Any?) -> Any?,
    private val argument: Any?,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        runCatching { block(argument) }
    }

}
