/*
 * Decides what a D-pad key press does for one grid item, assuming five items per row. Only
 * key-down events are handled: left and right step by one index, up and down by five, and the
 * target's label goes to a coroutine launched in the given scope. At the left edge and in the top
 * row it instead changes the caller-owned expanded, scrollRequest or loading state.
 */
package app.ui2

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * D-pad key handler for one item of a grid laid out in rows of five.
 * Up/down move by a row and left/right by one item. Left in the first column
 * sets [expanded] and bumps [scrollRequest]; up in the first row (only when
 * [allowsWrap]) sets [loading] and moves focus up after a short delay.
 *
 * @param index Index of the item this handler belongs to
 * @param items The list of items navigated through
 * @param labelOf Maps an item to its [ChannelItem]
 * @param scope Coroutine scope used to launch the focus moves
 * @param gridState State of the grid
 * @param selectedItem The item this handler belongs to
 * @param cacheMap Map handed to the launched focus moves
 * @param focusManager Focus manager used to leave the grid upwards
 */
class DpadKeyHandler(
    private val index: Int,
    private val items: List<Any?>,
    private val labelOf: (Any?) -> CardInfo,
    private val scope: CoroutineScope,
    private val allowsWrap: Boolean,
    private val gridState: LazyGridState,
    private val selectedItem: CardInfo,
    private val cacheMap: Map<String, FocusRequester>,
    private val expanded: MutableState<Boolean>,
    private val scrollRequest: MutableIntState,
    private val loading: MutableState<Boolean>,
    private val focusManager: FocusManager
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val isDown = event.key == Key.DirectionDown
        val isUp = event.key == Key.DirectionUp

        // Key-up and other event types are not consumed, so they pass on to other handlers.
        if (event.type != KeyEventType.KeyDown) {
            return false
        }
        val isLeft = event.key == Key.DirectionLeft

        // Left moves to the previous item unless the item sits in the first column
        var moveSideways = false
        if (isLeft) {
            val currentItem = findVisibleItem(gridState, selectedItem)
            // Left is a sideways move unless the item is found in column 0; index 0 never moves
            // sideways because there is no previous item.
            if ((currentItem == null || currentItem.column != 0) && index > 0) {
                moveSideways = true
            }
        }

        if (!moveSideways && event.key != Key.DirectionRight) {
            // Reached for left at the edge, for up among the first five items, and for any key
            // other than the four arrows.
            if (!isDown && (!isUp || index < 5)) {
                val currentItem = if (isLeft) findVisibleItem(gridState, selectedItem) else null
                if (currentItem != null && currentItem.column == 0) {
                    expanded.value = true
                    scrollRequest.intValue += 1
                } else {
                    // Keys other than up, and up without wrapping, return false here; so does left
                    // at index 0 when the item is not found.
                    if (!isUp || !allowsWrap) return false
                    val item = findVisibleItem(gridState, selectedItem)
                    // Only an item in row 0 of the current layout sets loading and starts the
                    // delayed upward focus move.
                    if (item == null || item.row != 0) return false
                    loading.value = true
                    scope.launch(block = ScrollDelayAction(focusManager))
                }
            } else {
                // For example, index 7 goes up to 2 or down to 12; a target outside the list
                // launches nothing, but the key is still consumed.
                val newIndex = if (isDown) index + 5 else index - 5
                if (newIndex >= 0 && newIndex < items.size) {
                    val nextLabel = labelOf.invoke(items[newIndex]).id
                    scope.launch { ReleaseHeroPlayerEffect(
                        gridState,
                        newIndex,
                        cacheMap,
                        nextLabel
                    ) }
                }
            }
            return true
        }

        // Right always steps forward; at the last item the range check fails, nothing launches and
        // true is still returned.
        val nextIndex = if (isLeft) index - 1 else index + 1
        if (nextIndex >= 0 && nextIndex < items.size) {
            val nextLabel = labelOf.invoke(items[nextIndex]).id
            scope.launch { ReleaseHeroPlayerEffect(
                gridState,
                nextIndex,
                cacheMap,
                nextLabel
            ) }
        }
        return true
    }
}
