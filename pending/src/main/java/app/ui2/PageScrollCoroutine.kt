/*
 * When no entry of modifier.h().j has a equal to index, passes the previous index to modifier.j.
 * It then calls b on pagesByKey[key][index].
 */
package app.ui2

import R.s
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.pageScrollCoroutine(
    modifier: A.H_2,
    pagesByKey: Map<Int, MutableMap<Int, i0.o_2>>,
    key: Int,
    index: Int
) {
    if (modifier.h().j.none { it.a == index }) {
        // Floored at 0: index 0 gives 0, and index 5 gives 4.
        val di = (index - 1).coerceAtLeast(0)
        runCatching {
            modifier.j(di)
        }
    }
    // wait for the next frame before moving focus
    coroutineContext.s().f { }
    pagesByKey[key]?.get(index)?.let { runCatching { it.b() } }
}
