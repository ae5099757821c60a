/*
 * Installs the banner swipe gesture. A FloatRef is created for each invocation and collects the
 * drag, and the handlers built here share it or the drag states. When GestureActionHandler is
 * invoked, it reads the drag total, compares it with the threshold and updates the page.
 */
package app.ui2

import R.C0_2
import R.D0_2
import R.t_2
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.iptv.home.invokeInContext
import kotlin.jvm.internal.Ref
import w.C_2
import w.F_2

class SwipeGestureHandler(
    private val activeState: MutableState<Boolean>,
    private val bannerItems: ArrayList<*>,
    private val dragState: MutableFloatState,
    private val pageIndex: MutableIntState,
    private val autoScroll: MutableIntState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // A new ref is made on every invocation, so each restart of pointer input begins at zero
        // drag.
        val dragOffset = Ref.FloatRef()
        val dispatcher = C0_2(dragOffset, 8, activeState)
        val onUp = GestureActionHandler(this, dragOffset, bannerItems, activeState, dragState, pageIndex, autoScroll)
        val onCancel = D0_2(activeState, 9, dragState)
        val onMove = t_2(dragOffset, 1, dragState)
        F_2.a
        invokeInContext(this, C_2(dispatcher, onMove, onUp, onCancel, null))
    }
}
