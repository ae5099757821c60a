/*
 * Tells a short press of three keys from a hold, keeping press state in two caller-owned
 * MutableStates across events. onLongPress receives true when a press starts and false when it
 * ends either way.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.iptv.home.UiHelpers2

class LongPressKeyHandler(
    private val onLongPress: ((Boolean) -> Unit)?,
    private val onLongPressAction: () -> Unit,
    private val onRelease: () -> Unit,
    private val pressedState: MutableState<Boolean>,
    private val longFired: MutableState<Boolean>
) : (u0.b_2) -> Boolean {
    override fun invoke(wrapper: u0.b_2): Boolean {
        val ev = wrapper.a
        val isDpad = u0.a_2.a(UiHelpers2.packSize(ev.keyCode), u0.a_2.i)
                || u0.a_2.a(UiHelpers2.packSize(ev.keyCode), u0.a_2.u)
                || u0.a_2.a(UiHelpers2.packSize(ev.keyCode), u0.a_2.K)
        if (!isDpad) return false
        val type = u0.c_2.A(ev)
        return when {
            // down
            o.a_2.n(type, 2) -> {
                // Only the first down (repeatCount 0) starts a press; auto-repeat downs after it
                // check the hold time.
                if (ev.repeatCount == 0) {
                    pressedState.value = true; longFired.value = false
                    onLongPress?.invoke(true)
                } else if (!longFired.value && pressedState.value && (ev.eventTime - ev.downTime) >= 1_000) {
                    longFired.value = true
                    onLongPress?.invoke(false)
                    onLongPressAction()
                }
                true
            }
            // up
            o.a_2.n(type, 1) -> {
                // After a long press fired, release skips onRelease, so one press triggers only
                // one action.
                if (pressedState.value && !longFired.value) {
                    onLongPress?.invoke(false)
                    onRelease()
                }
                // Every key-up clears pressedState and is consumed, even when no press was armed.
                pressedState.value = false; true
            }
            else -> false
        }
    }
}
