/*
 * An inline variant: block is inlined at the call site and runs on a w0_2 built from input and the
 * receiver scope's context.
 */
package R

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] on a [w0_2] that wraps [input] and this scope's coroutine context.
 */
internal suspend inline fun <T> CoroutineScope.SearchCollector(input: i0_2<T>,
                                          crossinline block: suspend w0_2<T>.() -> Unit) {
    block(w0_2(input, coroutineContext))
}
