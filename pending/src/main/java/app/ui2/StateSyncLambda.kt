/*
 * Handles one argument according to kind, either updating flagState and otherState or applying
 * values to a k0.K_2. Kind 3, used by the secondary constructor, passes the number in otherState
 * to i and k, and calls a with 0.6 when enabled and flagState is false, else with 1.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.screens.home.ContentType

internal class StateSyncLambda(
    private val enabled: Boolean,
    private val flagState: MutableState<Any?>,
    private val otherState: State<*>,
    private val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Maps explicitFocus to enabled, keyboardFocus to flagState and scale to otherState.
     */
    constructor(explicitFocus: Boolean, scale: State<*>, keyboardFocus: MutableState<Any?>) : this(explicitFocus, keyboardFocus, scale, 3)

    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val s = arg as i0.s_2
                // flagState turns true only while enabled is false, and it turns false only when
                // otherState is also false.
                if (s.b() && !enabled) {
                    flagState.value = true
                } else if (!s.b() && !((otherState as MutableState<*>).value as Boolean)) {
                    flagState.value = false
                }
                return Unit
            }
            1 -> {
                val state = arg as i0.r_2
                if (enabled && (state as i0.s_2).a()) {
                    flagState.value = false
                    (otherState as MutableState<Any?>).value = false
                }
                return Unit
            }
            2 -> {
                val type = arg as ContentType
                // When enabled, any type but KIDS goes to flagState and the selection is left
                // alone.
                if (enabled && type != ContentType.KIDS) {
                    flagState.value = type
                    return Unit
                }
                val selected = (otherState as MutableState<Any?>)
                // openCount rises only on a change into MOVIES or SERIES, so repeating the same
                // type leaves it unchanged.
                if (type != selected.value && (type == ContentType.MOVIES || type == ContentType.SERIES)) {
                    val counter = JsPlayerBridge.openCount
                    counter.h(counter.f() + 1)
                }
                selected.value = type
                return Unit
            }
            else -> {
                val layer = arg as k0.K_2
                layer.i((otherState.value as Number).toFloat())
                layer.k((otherState.value as Number).toFloat())
                layer.a(if (enabled && !(flagState.value as Boolean)) 0.6f else 1f)
                return Unit
            }
        }
    }
}
