/*
 * Handles left and right key events by launching pageScrollCoroutine for the neighbouring index
 * and returning true when it does. Other keys, other event kinds and moves past either end return
 * false and launch nothing.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DpadNavigationHandler(
    private val index: Int,
    private val list: List<Any?>,
    private val scope: CoroutineScope,
    private val modifier: A.H_2,
    private val pagesByKey: Map<Int, MutableMap<Int, i0.o_2>>,
    private val key: Int
) : (u0.b_2) -> Boolean {
    override fun invoke(event: u0.b_2): Boolean {
        val api = event.a
        val isLeft = u0.a_2.a(h6.v_2.e(api.keyCode), u0.a_2.g)
        val isRight = u0.a_2.a(h6.v_2.e(api.keyCode), u0.a_2.h)
        return if (o.a_2.n(u0.c_2.A(api), 2) && (isLeft || isRight)) {
            val next = if (isLeft) index - 1 else index + 1
            // Example: with three entries in list, right from index 2 gives next 3, which is
            // blocked.
            val blocked = (isLeft && index == 0) || (isRight && next >= list.size)
            if (!blocked) {
                scope.launch {
                    pageScrollCoroutine(modifier, pagesByKey, key, next)
                }
                true
            } else false
        } else false
    }
}
