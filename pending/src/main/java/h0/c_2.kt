/*
 * Caches a draw result. The first h call after a reset runs the y-based block through C0.f_2.u,
 * and that block must fill y.l. Later calls reuse y.l until B0 clears it.
 */
package h0

import C0.L
import C0.n0_2
import d0.o_2

class c_2(
    @JvmField val y: e,
    @JvmField var A: Function1<*, *>
) :
    o_2(),
    n0_2,
    b_2,
    C0.o_2 {
    @JvmField
    var z = false

    init {
        y.k = this
    }

    /**
     * Invalidates the cache so the next h call rebuilds y.l. Every lifecycle override except t0
     * calls this.
     */
    fun B0() {
        z = false
        y.l = null
        C0.f_2.n(this)
    }

    override fun I() {
        B0()
    }

    override fun s0() {
        B0()
    }

    override fun j0() {
        B0()
    }

    override fun t0() {
        // no-op
    }

    override fun u0() {
        B0()
    }

    override fun v0() {
        B0()
    }

    override fun b(): Z0.c_2 {
        return C0.f_2.x(this).H
    }

    override fun d(): Long {
        return o4.a_2.F(C0.f_2.v(this, 128).m)
    }

    override fun getLayoutDirection(): Z0.m_2 {
        return C0.f_2.x(this).I
    }

    /**
     * z guards the rebuild, so the block passed to u runs at most once per B0 reset. If y.l is
     * still null after it, h throws instead of drawing nothing.
     */
    override fun h(l: L) {
        if (!z) {
            y.l = null
            C0.f_2.u(
                this,
                B.m_2(
                    this,
                    12,
                    y
                )
            )
            // Check that the internal lambda was called to populate drawResult
            if (y.l == null) {
                throw d.b_2.r(
                    "DrawResult not defined, did you forget to call onDraw?"
                )
            }
            z = true
        }
        val drawResult = y.l!!
        (drawResult.l as (L) -> Unit).invoke(l)
    }
}
