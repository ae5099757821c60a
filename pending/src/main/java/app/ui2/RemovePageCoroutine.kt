/*
 * If no page's a equals index + offset, passes that position to lazyState.i, then calls b on
 * cache.entries[index] when present.
 */
package app.ui2

import R.s
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.removePageCoroutine(
    pages: List<B.t_2>,
    cache: CacheStore,
    index: Int,
    offset: Int,
    lazyState: B.B_2
) {
    if (pages.none { it.a == index + offset }) {
        // Failures from lazyState.i are discarded.
        runCatching {
            lazyState.i(index + offset)
        }
    }
    // wait for the next frame before moving focus
    coroutineContext.s().f { }
    cache.entries[index]?.let { runCatching { it.b() } }
}
