/*
 * An inline variant with the inlining warning suppressed: block runs on a w0_2 built from input
 * and the receiver scope's context.
 */
package R

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] on a [w0_2] that wraps [input] and this scope's coroutine context.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline suspend fun <T> CoroutineScope.FilterCollector(input: i0_2<T>,
                                          crossinline block: suspend w0_2<T>.() -> Unit) {
    block(w0_2(input, coroutineContext))
}
