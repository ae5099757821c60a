/*
 * Builds one category section of a list screen: a header, then a horizontal focus-managed row of
 * up to twenty unique items. Focus entering the section marks it as expanded and records its
 * category in the shared navigator state. All other state, callbacks and lookups pass straight
 * through to the header and row composables.
 */
package app.ui2

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import app.ui.RowFocusGroup
import kotlinx.coroutines.CoroutineScope

class ItemListContent(
    private val compact: Boolean,
    private val categoryId: Int,
    private val section: ChannelItem,
    private val navigator: MutableIntState,
    private val focusRequester: FocusRequester,
    private val onItemClick: (Any?) -> Unit,
    private val keyOf: (Any?) -> StreamEntry,
    private val lookup: Map<*, *>,
    private val secondaryLookup: Map<*, *>,
    private val keys: Array<String>,
    private val values: LongArray,
    private val scope: CoroutineScope,
    private val entries: List<*>,
    private val extraLookup: Map<*, *>,
    private val enabled: Boolean,
    private val itemScale: Float,
    private val onLongPress: (Any?) -> Unit,
    private val onSelect: (Any?) -> Unit,
    private val onPlay: (Any?) -> Unit,
    private val selectedState: MutableState<Boolean>,
    private val focusState: MutableState<Boolean>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val expanded = remember { mutableStateOf(false) }
        // Compact layouts use a 16 sp title and others use 19 sp.
        val titleFontSize = if (compact) 16f else 19f

        // Keyed on categoryId and section, so the handler is rebuilt when the section changes and
        // is not recreated on every recomposition.
        val onFocusChanged = remember(categoryId, section) {
            { state: FocusState ->
                expanded.value = state.hasFocus
                // The navigator only changes on gaining focus, so losing focus leaves the last
                // focused category in place.
                if (state.hasFocus) navigator.intValue = categoryId
            }
        }

        // The listener sits on the Column, so hasFocus is true while the header or any row item
        // holds focus.
        Column(Modifier.padding(top = 14.dp).onFocusChanged(onFocusChanged)) {
            BoxWithConstraints(
                Modifier.fillMaxWidth().padding(start = 22.dp, end = 22.dp, bottom = 6.dp),
                content = SectionHeaderContent(compact, section, titleFontSize, onItemClick, expanded),
            )
            val listState = rememberLazyListState()
            // At most 20 items, without repeated keys
            val visibleItems = section.items.distinctBy { item -> keyOf(item).id }.take(20)
            // The focusRequester is handed to the row group so focus can be moved into this row
            // from outside.
            RowFocusGroup(
                focusRequester,
                ItemRowContent(
                    itemScale, categoryId, listState, keyOf, onLongPress, onSelect, onPlay, onItemClick,
                    navigator, selectedState, focusState, scope, section, visibleItems, entries, lookup,
                    secondaryLookup, extraLookup, enabled, compact, values, keys,
                ),
            )
        }
    }

}
