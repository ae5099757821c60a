/*
 * Waits 60 ms, scrolls the list so the item at index 1 is in view, waits 150 ms more, then
 * requests focus, swallowing any exception from either step.
 */
package app.epg

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Scrolls the list to its second item, then requests focus; failures of either step are ignored. */
internal class StagedRetrySuspend(
    private val retryHandle: LazyListState,
    private val closeResult: FocusRequester,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(60L)
        runCatching { retryHandle.scrollToItem(1) }
        // A focus request on an item not yet composed throws, so this pause lets the scroll take
        // effect before focus is requested.
        delay(150L)
        runCatching { closeResult.requestFocus() }
    }
}
