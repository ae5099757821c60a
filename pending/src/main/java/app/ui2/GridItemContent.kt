/*
 * Composes one lazy grid cell. It looks up the item by index, gives it a focus requester that
 * lives as long as the cell, and runs a registration effect for it. It then wraps a ChannelCard in
 * a Box that carries the requesters and, when focusable, a D-pad key handler. Callback objects are
 * remembered, so the card gets the same instances until their inputs change.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import app.components.ChannelCard
import app.effects.FocusRequesterEffect
import com.up10.iptv.actions.ItemStateAction
import kotlinx.coroutines.CoroutineScope

/**
 * Item content for a lazy grid.
 * Gives each item its own focus requester, adds D-pad handling when [focusable]
 * and shows the item's card.
 *
 * @param items The list of items being displayed
 * @param labelOf Maps an item to its [ChannelItem]
 * @param cacheMap Map the item's focus requester is registered in
 * @param firstItemFocusRequester Focus requester attached to the first item
 * @param focusable Whether D-pad handling is added
 * @param gridState State of the grid
 * @param keys The list the key handler navigates through
 * @param scope Coroutine scope for the key handler
 * @param onSelect Callback when an item is clicked/selected
 */
class GridItemContent(
    private val items: List<Any?>,
    private val labelOf: (Any?) -> ChannelItem,
    private val cacheMap: Map<Any?, Any?>,
    private val firstItemFocusRequester: FocusRequester,
    private val focusable: Boolean,
    private val gridState: LazyGridState,
    private val keys: List<Any?>,
    private val scope: CoroutineScope,
    private val expanded: MutableState<Boolean>,
    private val wrapAround: Boolean,
    private val loading: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val scrollRequest: MutableIntState,
    private val onSelect: (Any?) -> Unit,
    private val selectedState: MutableState<ChannelItem?>
) {

    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, index: Int) {
        // index must be within items; labelOf turns the raw entry into the ChannelItem used for
        // the label, the effect and the card.
        val rawItem = items[index]
        val item = labelOf.invoke(rawItem)
        val itemFocusRequester = remember { FocusRequester() }
        val channelLabel = item.label
        // Rebuilt only when cacheMap or item changes. It is passed as the DisposableEffect body
        // keyed on the label, so a new label disposes the old run and starts a new one.
        val registerFocusRequester = remember(cacheMap, item) {
            FocusRequesterEffect(cacheMap, item, itemFocusRequester, 1)
        }
        DisposableEffect(channelLabel, registerFocusRequester)

        var keyModifier: Modifier = Modifier
        // Item 0 carries both the shared firstItemFocusRequester and its own requester, so either
        // one can move focus to it.
        val decoratedModifier = (if (index == 0) Modifier.focusRequester(firstItemFocusRequester) else Modifier)
            .focusRequester(itemFocusRequester)

        if (focusable) {
            // The handler is rebuilt when any listed input changes; it navigates by positions in
            // keys, not items.
            val onKeyEvent = remember(
                gridState, item, index, keys, labelOf, scope, cacheMap, expanded, wrapAround, loading, focusManager
            ) {
                DpadKeyHandler(
                    index,
                    keys,
                    labelOf,
                    scope,
                    wrapAround,
                    gridState,
                    item,
                    cacheMap,
                    expanded,
                    scrollRequest,
                    loading,
                    focusManager
                )
            }
            // Preview handling sees the key before the card's own handlers, so consumed arrow keys
            // never reach the card.
            keyModifier = keyModifier.onPreviewKeyEvent(onKeyEvent)
        }

        Box(decoratedModifier.then(keyModifier)) {
            val markSelected = remember(item) { ItemStateAction(selectedState, 1, item) }
            // Remembered per raw item and onSelect, so the card receives a stable click callback.
            val onClick = remember(onSelect, rawItem) { ItemCallbackAction(onSelect, rawItem, 7) }
            ChannelCard(item, markSelected, onClick)
        }
    }
}
