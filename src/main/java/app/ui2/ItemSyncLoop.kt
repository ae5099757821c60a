/*
 * Waits a frame, scrolls the list to the target row if that row is not visible, then waits another
 * frame so the row can be composed. It then focuses the item whose key is nearest the remembered
 * position.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlin.math.abs

class ItemSyncLoop(
    private val positions: Map<Int, Int>,
    private val targetId: Int,
    private val mapOne: Map<Int, Map<Int, FocusRequester>>,
    private val mapTwo: Map<Int, Int>,
    private val listState: LazyListState,
    private val cursor: MutableIntState
) {
    suspend fun run(): Any? {
        withFrameNanos { }
        positions[targetId]?.let { pos ->
            val quietVisible = listState.layoutInfo.visibleItemsInfo
            // Scrolls only when the target row is not already visible
            if (quietVisible.isEmpty() || quietVisible.none { it.index == pos }) {
                // A failure in scrollToItem is swallowed, so focus is still attempted.
                runCatching { listState.scrollToItem(pos) }
            }
        }
        withFrameNanos { }
        val itemMap = mapOne[targetId] ?: emptyMap()
        val target = mapTwo[targetId] ?: 0
        val nearestKey = itemMap.keys.minByOrNull { abs(it - target) }
        nearestKey?.let { key ->
            itemMap[key]?.let { req -> runCatching { req.requestFocus() } }
        }
        // The cursor is cleared only if it still points at this target, so a newer target set in
        // the meantime is kept.
        if (cursor.intValue == targetId) {
            cursor.intValue = -1
        }
        return Unit
    }
}
