/*
 * Draws one row of the channel list for the given index, working out focus, selection and
 * highlight from the shared states. It then hands two callbacks to LiveScreenKt.ChannelRow. The
 * select callback depends only on the stream, while the focus callback, a ProgramSyncAction,
 * captures the list, scope, animation and drag inputs.
 */
package app.player2

import app.ui2.ActionHandler
import com.up10.iptv.data.LiveStream

class ChannelListItem(
    val streams: List<LiveStream>,
    val selectedStreamId: Int,
    val playbackPosition: Long,
    val items: List<Any>,
    val scope: Y5.z_2,
    val animatable: t.d_2,
    val onSelect: N5.e,
    val dragState: A.H_2,
    val listState: R.h0_2,
    val isScrolling: R.i0_2,
    val hasFocus: R.i0_2,
    val onLongPress: R.i0_2,
    val onClick: R.i0_2,
    val onFocusChange: R.i0_2,
    val itemState: R.h0_2,
) : kotlin.jvm.internal.m_2(4), N5.g_2 {
    override fun g(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val itemScope = p1 as A.c_2
        val index = (p2 as Number).toInt()
        val composer = p3 as R.s_2
        val changed = (p4 as Number).toInt()
        // Bits 0x06 record whether itemScope changed (4) or not (2); bits 0x30 do the same for
        // index (32 or 16).
        var dirty = if ((changed and 6) == 0) {
            (if (composer.f(itemScope)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.d(index)) 32 else 16)
        }
        // Skipping needs bits 0x80, 0x10 and 0x02 set and 0x01 clear: changed 0x80 with both
        // inputs unchanged gives 0x92, which is 146.
        if ((dirty and 0x93) == 146 && composer.E()) {
            composer.V()
        } else {
            // index must lie within streams, or the lookup throws.
            val stream = streams[index]
            composer.b0(-1110840534)
            val itemHeight = LiveScreenKt.ListItemHeight
            val focusedState = listState as R.n0_2
            val focusedIndex = focusedState.f()
            // A row counts as focused only while isScrolling reads false; the highlight needs
            // hasFocus to be true instead.
            val isFocused = index == focusedIndex && !LiveScreenKt.readFlag(isScrolling)
            val isSelected = stream.streamId == selectedStreamId
            val showHighlight = (hasFocus.getValue() as Boolean) && index == focusedState.f()
            composer.b0(-1421301283)
            val streamChanged = composer.f(stream)
            var selectAction = composer.P()
            val empty = R.l_2.a
            if (streamChanged || selectAction === empty) {
                selectAction = ActionHandler(stream, onLongPress, onClick, 4, false)
                composer.m0(selectAction)
            }
            composer.p(false)
            composer.b0(-1421294177)
            val indexBits = dirty and 0x70
            // Index counts as changed when its bits were unrecorded and composer.d(index) is true,
            // or when they were recorded as 32; recorded 16 means unchanged.
            val indexChanged = ((indexBits xor 0x30) > 32 && composer.d(index)) || (dirty and 0x30) == 32
            val items = this.items
            // listState, onFocusChange and itemState are not checked, so the focus callback keeps
            // the ones it was built with until a checked input changes.
            val dependenciesChanged = composer.h(items) or indexChanged or composer.h(scope) or composer.h(animatable) or
                composer.f(onSelect) or composer.f(dragState)
            var focusAction = composer.P()
            if (dependenciesChanged || focusAction === empty) {
                focusAction = ProgramSyncAction(index, scope, listState, items, onFocusChange, animatable, onSelect, itemState, dragState)
                composer.m0(focusAction)
            }
            composer.p(false)
            LiveScreenKt.ChannelRow(stream, index, isFocused, isSelected, playbackPosition, showHighlight, selectAction as N5.a_2, focusAction as N5.a_2, composer, indexBits)
            composer.p(false)
        }
        return Unit
    }
}
