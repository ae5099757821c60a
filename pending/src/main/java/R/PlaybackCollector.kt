/*
 * Wraps input and the receiver scope's context in a w0_2 and runs block on it; that context is the
 * scope's, which can differ from the suspending caller's.
 */
package R

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] on a [w0_2] that wraps [input] and this scope's coroutine context.
 */
internal suspend fun <T> CoroutineScope.PlaybackCollector(input: i0_2<T>,
                                                          block: suspend w0_2<T>.() -> Unit) {
    block(w0_2(input, coroutineContext))
}
