/*
 * Returns a LazyListScope builder for a picker list. It optionally puts the search composable
 * first and then emits one ChannelItemContent for each entry. The shared selection, focus and
 * state holders are passed to every row unchanged.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// ─── PickerList (LazyColumn content) ─────────────────────────────────────────

fun pickerList(
    showSearch: Boolean,
    items: List<Any?>,
    searchContent: @Composable () -> Unit,
    blocked: Set<String>,
    blockedIds: List<String>,
    sections: List<String>,
    selected: R.h0_2,
    focusedIdx: MutableState<Any?>,
    focusRequester: i0.o_2,
    listState: MutableState<Any?>,
    chipState: MutableState<Any?>,
    listId: List<Any?>
): LazyListScope.() -> Unit = {
    if (showSearch) {
        // The fixed key keeps the search row's identity stable as the list changes, while channel
        // rows below have no key and are tracked by position.
        item(key = "busca") {
            searchContent()
        }
    }
    items(items) { item ->
        ChannelItemContent(item, blocked, blockedIds, sections, selected, focusedIdx, focusRequester, listState, chipState, listId)
    }
}
