/*
 * Smoothly scrolls the list to the item whose index stateProvider holds at call time.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.animateOnce(animator: LazyListState, stateProvider: MutableIntState) = animator.animateScrollToItem(
    stateProvider.intValue
)
