/*
 * Renders one row of a lazy channel list per index. The row whose index equals listState's value
 * is the selected one and is the only one given the focus requester. Each row is wrapped in a
 * SelectableItem whose click handler is a ChannelClickAction, and its body is drawn by
 * ChannelItemRow from the same lists and state. A divider follows the row whose index is the last
 * position of entries. items is indexed directly, so every index passed in must be within items.
 */
package app.ui2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ChannelItemContent(
    private val items: List<String>,
    private val selectedIds: Set<String>,
    private val ids: List<String>,
    private val entries: List<ContentItem>,
    private val listState: MutableIntState,
    private val focusState: MutableState<String?>,
    private val colors: FocusRequester,
    private val onSelect: MutableState<(String) -> Unit>,
    private val onClick: MutableState<(String) -> Unit>,
    private val extras: List<Pair<String, Boolean>>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Reading the shared listState here subscribes every visible row, so changing its intValue
        // recomposes them and moves the focus requester to the newly selected row.
        val selected = index == listState.intValue
        val item = items[index]
        // The action is rebuilt only when one of these keys changes; onSelect and onClick are not
        // keys, so the cached action keeps the holder objects it was first built with.
        val onItemClick = remember(
            selectedIds,
            ids,
            entries,
            index,
            listState,
            focusState,
        ) {
            ChannelClickAction(
                position = index,
                selectedIds = selectedIds,
                ids = ids,
                entries = entries,
                onSelect = onSelect,
                onSelectionChanged = listState,
                onClick = onClick,
                onFocus = focusState,
            )
        }
        // Only the selected row takes the focus requester.
        val rowModifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 1.dp)
            .then(if (selected) Modifier.focusRequester(colors) else Modifier)

        SelectableItem(
            selected = selected,
            onClick = onItemClick,
            modifier = rowModifier,
            content = { ChannelItemRow(index, entries, item, extras, selectedIds, ids, listState) },
        )

        // Divider after the last entry.
        if (index == entries.size - 1) {
            // Example: with five entries only index 4 draws the divider; with no entries the
            // target is -1 and no row matches.
            HorizontalDivider(
                Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                0.dp,
                Color.White.copy(alpha = 0.1f),
            )
        }
    }
}
