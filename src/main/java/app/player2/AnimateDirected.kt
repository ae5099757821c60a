/*
 * Scrolls the list to the index from progressProvider, which is read once beforehand, animating
 * when expanded and jumping instantly otherwise.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.animateDirected(expanded: Boolean, animator: LazyListState, progressProvider: MutableIntState) {
    val value = progressProvider.intValue
    if (expanded) {
        animator.animateScrollToItem(value)
    } else {
        animator.scrollToItem(value)
    }
}
