/*
 * Moves focus up or down between rows that have items, skipping empty rows. It starts from the
 * focused row, or from the selected row when nothing is focused. It raises scrollIndex to two past
 * the target, capped at the row count, then launches RowScrollJob to bring the target into view.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Setas pra baixo/cima pulam entre as fileiras que têm itens. */
class KeyNavigationHandler2(
    private val channels: List<ContentRow>,
    private val focusIndex: MutableIntState,
    private val selectedIndex: MutableIntState,
    private val scope: CoroutineScope,
    private val scrollIndex: MutableIntState,
    private val rowMap: Map<Int, Int>,
    private val itemMap: Map<Int, Int>,
    private val keyMap: Map<Int, Int>,
    private val listState: LazyListState
) : (KeyEvent) -> Boolean {

    override operator fun invoke(
        it: KeyEvent,
    ): Boolean {
        val next: Boolean = it.key == Key.DirectionDown
        val prev: Boolean = it.key == Key.DirectionUp
        // A negative value means nothing is focused; if both values are negative, the key is not
        // handled.
        val from: Int = if (focusIndex.intValue >= 0) focusIndex.intValue else selectedIndex.intValue
        if (it.type == KeyEventType.KeyDown && (next || prev) && from >= 0) {
            // Collects the indices of non-empty rows. Example: rows 0 to 3 with row 1 empty give
            // [0, 2, 3].
            val onScrollIndex: MutableList<Int> = ArrayList<Int>()
            for (i in channels.indices) {
                if ((channels[i].items.isNotEmpty())) {
                    onScrollIndex.add(i)
                }
            }
            // If from is an empty row, indexOf returns -1: down then goes to the first non-empty
            // row, and up finds nothing.
            val watchedByOthers: Int = onScrollIndex.indexOf(from)
            // Example: from 2 in [0, 2, 3], down gives 3 and up gives 0; from 3, down gives null.
            val backSafe: Int? = onScrollIndex.getOrNull(if (next) watchedByOthers + 1 else watchedByOthers - 1)
            if (backSafe != null) {
                focusIndex.intValue = backSafe
                // Example: target 3 with scrollIndex 3 in a 5-row list sets scrollIndex to 5.
                if (backSafe >= scrollIndex.intValue) scrollIndex.intValue = minOf(channels.size, backSafe + 2)
                // Scrolling runs asynchronously, and the key is consumed at once.
                scope.launch { RowScrollJob(rowMap, backSafe, itemMap, keyMap, listState, focusIndex).run() }
                return true
            }

            // Na última fileira, segura a seta pra baixo
            if (next) {
                return true
            }
        }
        // Up at the first row, key-up events and all other keys pass through to other handlers.
        return false
    }

}
