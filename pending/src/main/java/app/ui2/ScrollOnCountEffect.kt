/*
 * Holds a shared pattern for stripping combining accent marks, and a helper that resets a list to
 * its top once for each change of scrollResetCount.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

val DIACRITICS = "\\p{Mn}+".toRegex()

/** Volta a lista ao topo quando o contador global muda desde a última vez vista. */
internal suspend fun scrollToTopOnCountChange(listState: LazyListState, seenCount: MutableIntState) {
    if (seenCount.intValue != scrollResetCount.intValue) {
        seenCount.intValue = scrollResetCount.intValue
        runCatching { listState.scrollToItem(0) }
    }
}
