/*
 * Implements Density with plain division and multiplication between dp and px, while sp
 * conversions go through the supplied converter in both directions; toSp and toPx share one
 * unit-kind constant.
 */
package app.density

import S0.n_2
import a1.a_2
import p6.d_2

/**
 * A custom implementation of [Density] interface that delegates sp conversions to the given
 * [converter].
 */
data class DensityWithConverter(override val density: Float, override val fontScale: Float,
                                val converter: a_2) : Density {
    override fun toPx(sp: Long): Float {
        // An sp whose unit kind differs from the constant toSp packs raises IllegalStateException
        // with this message.
        check(TextUnitKind.same(TextUnitValue.typeOf(sp), 0x100000000L)) {
            "Only Sp can convert to Px"
        }
        return converter.b(TextUnitValue.valueOf(sp))
    }
    override fun roundToPx(dp: Float): Int = n_2.d(dp, this)
    override fun toDpSize(sp: Long): Long = n_2.h(sp, this)
    override fun toDp(sp: Long): Float = n_2.g(sp, this)
    override fun toSp(dp: Float): Long {
        val converted = pxToDp(dp)
        return d_2.I(converter.a(converted), 0x100000000L)
    }
    override fun intPxToDp(px: Int): Float = px / density
    /**
     * With density 2, pxToDp(10) gives 5 and dpToPx(5) gives 10.
     */
    override fun pxToDp(px: Float): Float = px / density
    override fun toSpSize(px: Long): Long = n_2.f(px, this)
    override fun dpToPx(dp: Float): Float = density * dp
}
