/*
 * Brings the entry with the given key into view if needed and then moves focus to its registered
 * requester.
 */
package app.ui2

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

internal suspend fun ReleaseHeroPlayerEffect(
    state: LazyGridState,
    index: Int,
    players: Map<String, FocusRequester>,
    key: String
) {
    // Scrolling happens only when the key is not among the visible items, so an entry already on
    // screen does not jump. Index must be that entry's position.
    if (state.layoutInfo.visibleItemsInfo.none { item -> item.key == key }) {
        state.scrollToItem(index)
    }
    // Wait one frame so the item is laid out before focusing it.
    withFrameNanos { }
    players[key]?.let {
        // A missing map entry does nothing, and any exception from requestFocus, such as a
        // requester not yet attached, is swallowed.
        runCatching { it.requestFocus() }
    }
}
