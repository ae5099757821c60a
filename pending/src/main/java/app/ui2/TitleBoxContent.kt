/*
 * A three-argument composable lambda whose branch the constructor fixes: mode 0 draws the source
 * string through s3.s_2.b with a memoized GraphicsLayerBlock on a fill modifier, and mode 1 takes
 * a scope as its first argument.
 */
package app.ui2

import androidx.compose.foundation.layout.FillElement
import app.state.ScreenState

// Mode 0 draws the image for a source string, mode 1 is the box-with-constraints content.
class TitleBoxContent : (Any?, Any?, Any?) -> Any? {
    /**
     * The one-argument constructor sets 0 and the four-argument one sets 1, and invoke sends every
     * non-zero value to the second branch.
     */
    val mode: Int
    val animatable: t.d_2

    constructor(animatable: t.d_2) {
        mode = 0
        this.animatable = animatable
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(visible: Boolean, animatable: t.d_2, screenState: ScreenState, secondAnimatable: t.d_2) {
        mode = 1
        this.animatable = animatable
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (mode) {
            0 -> {
                val source = first as String
                val composer = second as R.s_2
                var changed = (third as Number).toInt()
                // If the mask-6 bits are clear, they are filled from composer.f(source): 4 when it
                // returns true and 2 otherwise, so flags of 0 become 4 or 2.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.f(source)) 4 else 2)
                }
                // 0x13 keeps the 16, 2 and 1 bits, so drawing is skipped only for the pattern 18,
                // with the 1 bit clear, and only when composer.E() also returns true.
                if ((changed and 0x13) == 18 && composer.E()) {
                    composer.V()
                } else {
                    val contentScale: A0.Z_2 = A0.i_2.a
                    val fill: FillElement = androidx.compose.foundation.layout.c_2.c
                    composer.b0(-493727872)
                    val animatableChanged = composer.h(animatable)
                    var layerBlock = composer.P()
                    // The block from composer.P() is reused unless h(animatable) is true or P()
                    // returned R.l_2.a, in which case a new one is stored with m0.
                    if (animatableChanged || layerBlock === R.l_2.a) {
                        layerBlock = GraphicsLayerBlock(animatable, 0)
                        composer.m0(layerBlock)
                    }
                    composer.p(false)
                    // (changed and 0xe) forwards only the 2, 4 and 8 bits of the source's flags.
                    s3.s_2.b(
                        source,
                        null,
                        androidx.compose.ui.graphics.a_2.a(fill, layerBlock as (k0.K_2) -> Unit),
                        contentScale,
                        composer,
                        (changed and 0xe) or 0x180030,
                        4024
                    )
                }
                return Unit
            }
            else -> {
                val scope = first as z.s_2
                val composer = second as R.s_2
                val changed = (third as Number).toInt()
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed
                if ((dirty and 0x13) == 18 && composer.E()) {
                    composer.V()
                    return Unit
                }
                val density = composer.j(D0.A0_2.h) as Z0.c_2
                density.z(scope.c())
                density.z(scope.b())
                (animatable.d() as Number).toFloat()
                throw NullPointerException()
            }
        }
    }
}
