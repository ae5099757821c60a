/*
 * Passes index + offset to lazyState.i only when no page's a already matches it, then calls b on
 * the cache entry for index.
 */
package app.ui2

import R.s
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reloadPageCoroutine(
    pages: List<B.t_2>,
    cache: CacheStore,
    index: Int,
    offset: Int,
    lazyState: B.B_2
) {
    if (pages.none { it.a == index + offset }) {
        runCatching {
            lazyState.i(index + offset)
        }
    }
    // wait for the next frame before moving focus
    coroutineContext.s().f { }
    // Exceptions from b are swallowed, as are those from lazyState.i above.
    cache.entries[index]?.let { runCatching { it.b() } }
}
