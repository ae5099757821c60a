/*
 * Reads sectionIndex once when called and suspends until the scroll animation ends, so it must run
 * in a coroutine.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

/** Scrolls the list to the item at the selected index. */
suspend fun scrollToSelectedSection(
    listState: LazyListState,
    sectionIndex: MutableIntState
) {
    listState.animateScrollToItem(sectionIndex.intValue)
}
