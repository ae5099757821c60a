/*
 * Handles directional key events for one item of a lazy grid. Items are matched by a == index +
 * offset, so offset turns the local index into an item's position. Vertical keys step by the width
 * of the current row and launch reloadPageCoroutine; horizontal keys step by one and launch
 * removePageCoroutine. The return value tells the caller whether the event was consumed.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class KeyNavigationHandler(
    private val lazyState: B.B_2,
    private val index: Int,
    private val count: Int,
    private val scope: CoroutineScope,
    private val offset: Int,
    private val cache: CacheStore
) : (u0.b_2) -> Boolean {
    override fun invoke(event: u0.b_2): Boolean {
        val api = event.a
        val isDown = u0.a_2.a(h6.v_2.e(api.keyCode), u0.a_2.f)
        val isUp = u0.a_2.a(h6.v_2.e(api.keyCode), u0.a_2.e)
        val isLeft = u0.a_2.a(h6.v_2.e(api.keyCode), u0.a_2.g)
        val isRight = u0.a_2.a(h6.v_2.e(api.keyCode), u0.a_2.h)
        // Acts only when o.a_2.n accepts the event's u0.c_2.A value with 2 and one of the four
        // directions matched; anything else returns false.
        if (o.a_2.n(u0.c_2.A(api), 2) && (isDown || isUp || isLeft || isRight)) {
            val items = lazyState.g().g
            val s = scope
            val m = count
            val off = offset
            val l = index
            if (!isLeft && !isRight) {
                // If the current item is not among the items in lazyState, the event is not
                // consumed.
                val current = items.firstOrNull { it.a == l + off } ?: return false
                // number of items sharing the current item's row
                var rowWidth = items.count { it.q == current.q }
                if (rowWidth < 1) rowWidth = 1
                // Example: rowWidth 4 at index 6 gives target 10 for down and 2 for up.
                val target = if (isDown) l + rowWidth else l - rowWidth
                if (isUp && target < 0) return false
                // A down target at or beyond count launches nothing, but the event is still
                // consumed by the return below.
                if (target < m) {
                    launchReload(s, items, cache, target, off, lazyState)
                }
                return isDown || isUp || isLeft || isRight
            }
            val current = items.firstOrNull { it.a == l + off }
            // Left is not consumed when the current item is missing or its r is 0.
            if (isLeft && (current == null || current.r == 0)) {
                return false
            }
            val target = if (isLeft) l - 1 else l + 1
            // Horizontal targets outside 0 until count are consumed without launching anything.
            if (target < 0 || target >= m) {
                return true
            }
            launchRemove(s, items, cache, target, off, lazyState)
            return true
        }
        return false
    }

    private fun launchReload(s: kotlinx.coroutines.CoroutineScope, i: List<B.t_2>, c: CacheStore, target: Int, off: Int, k: B.B_2) {
        s.launch {
            reloadPageCoroutine(i, c, target, off, k)
        }
    }

    private fun launchRemove(s: kotlinx.coroutines.CoroutineScope, i: List<B.t_2>, c: CacheStore, target: Int, off: Int, k: B.B_2) {
        s.launch {
            removePageCoroutine(i, c, target, off, k)
        }
    }
}
