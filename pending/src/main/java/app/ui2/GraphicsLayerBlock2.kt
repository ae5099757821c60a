/*
 * Applies a float read from a shared State to the argument, with the branch picked by kind, which
 * is fixed at construction. Most kinds cast the argument to k0.K_2 and pass the same value to both
 * i and k. Kinds 2, 11 and 12 pass it to a alone, and kind 9 also calls a with 1. Kind 3 instead
 * casts the argument to m0.d_2 and draws a three-stop brush through d.b_2.l. The state is read
 * again on every call, so each call picks up its latest value.
 */
package app.ui2

import androidx.compose.runtime.State
import com.up10.iptv.ui.player.PlayerActivity

internal class GraphicsLayerBlock2(
    private val valueState: State<*>,
    private val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Always returns Unit. If valueState holds something other than a Number, or the argument has
     * the wrong type for the kind, the cast throws ClassCastException, and no branch handles that.
     */
    override fun invoke(arg: Any?): Any {
        val state = valueState
        when (kind) {
            0 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            1 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            2 -> {
                val layer = arg as k0.K_2
                layer.a((state.value as Number).toFloat())
                return Unit
            }
            3 -> {
                val scope = arg as m0.d_2
                // The first two stops come from the state's a field, with e of it scaled by 0.55
                // and by 0.18, and the last stop is the constant s_2.f.
                val list = listOf(k0.s_2(k0.s_2.c(k0.s_2.e((state.value as k0.s_2).a) * 0.55f, (state.value as k0.s_2).a)), k0.s_2(k0.s_2.c(k0.s_2.e((state.value as k0.s_2).a) * 0.18f, (state.value as k0.s_2).a)), k0.s_2(k0.s_2.f))
                // The centre sits at 55% of the float in the high 32 bits of scope.d() and at 12%
                // of the float in the low 32 bits, so values of 1000 and 600 give 550 and 72.
                val centerX = Float.fromBits((scope.d() shr 32).toInt()) * 0.55f
                val centerY = Float.fromBits((scope.d() and 0xffffffffL).toInt()) * 0.12f
                // x in the high 32 bits, y in the low 32 bits
                val brush = g4.d_2.Y(list, (centerY.toRawBits().toLong() and 0xffffffffL) or (centerX.toRawBits().toLong() shl 32), Float.fromBits((scope.d() shr 32).toInt()) * 0.75f)
                // The radius passed to Y on the line above is 75% of the high-half float, so 750
                // for 1000.
                d.b_2.l(scope, brush, 0L, 0L, 0.0f, null, 126)
                return Unit
            }
            4 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            5 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            6 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            7 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            8 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            9 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                layer.a(1f)
                return Unit
            }
            10 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            11 -> {
                val layer = arg as k0.K_2
                layer.a((state.value as Number).toFloat())
                return Unit
            }
            12 -> {
                val layer = arg as k0.K_2
                layer.a((state.value as Number).toFloat())
                return Unit
            }
            13 -> {
                val layer = arg as k0.K_2
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
            else -> {
                val layer = arg as k0.K_2
                val finishOnResume = PlayerActivity.finishOnResume
                layer.i((state.value as Number).toFloat())
                layer.k((state.value as Number).toFloat())
                return Unit
            }
        }
    }
}
