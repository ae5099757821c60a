/*
 * Has the same body as ReleaseHeroPlayerEffect: it scrolls the keyed entry into view when it is
 * not visible, waits one frame, then requests focus.
 */
package app.ui2

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

internal suspend fun ReleaseHeroPlayerOnDisposeEffect(
    state: LazyGridState,
    index: Int,
    players: Map<String, FocusRequester>,
    key: String
) {
    if (state.layoutInfo.visibleItemsInfo.none { item -> item.key == key }) {
        state.scrollToItem(index)
    }
    // Wait one frame so the item is laid out before focusing it.
    withFrameNanos { }
    players[key]?.let {
        // Focus failures are swallowed here as well, so an unregistered or detached key leaves
        // focus unchanged.
        runCatching { it.requestFocus() }
    }
}
