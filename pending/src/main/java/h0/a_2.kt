/*
 * Configures a K_2 scope. It scales C.b() by l and m, passes n_2(w, h, n) to g only when both
 * products are positive, then applies J_2.a_3 through m and o through e.
 */
package h0

import k0.I_2
import k0.J_2
import k0.K_2
import k0.n_2

class a_2(
    @JvmField val l: Float,
    @JvmField val m: Float,
    @JvmField val n: Int,
    @JvmField val o: Boolean
) : (K_2) -> Unit {
    override fun invoke(graphicsLayerScope: K_2) {
        val colorFilter: I_2 = J_2.a_3
        val w = graphicsLayerScope.C.b() * l
        val h = graphicsLayerScope.C.b() * m
        // With C.b() = 2, l = 10 and m = 0, h is 0, so null is passed to g.
        val clip = if (w > 0f && h > 0f) {
            n_2(w, h, n)
        } else {
            null
        }
        graphicsLayerScope.g(clip)
        graphicsLayerScope.m(colorFilter)
        graphicsLayerScope.e(o)
    }
}
