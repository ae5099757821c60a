/*
 * Waits a mode-dependent delay and then moves the shared page index one step forward, wrapping
 * back to the first item after the last.
 */
package app.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.elbezo.setPageIndex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AutoAdvanceLoop(
    private val compact: Boolean,
    private val items: ArrayList<*>,
    private val paused: MutableState<Boolean>,
    private val fastMode: MutableState<Boolean>,
    private val scrollState: MutableIntState,
    private val pageIndex: MutableIntState
) {
    suspend fun run(scope: CoroutineScope) {
        if (paused.value) return
        // Fast mode is checked before compact. For example, compact without fast mode waits 8000
        // ms.
        val delayMillis = if (fastMode.value) 30000L else if (compact) 8000L else 15000L
        delay(delayMillis)
        // Advances one page forward after the delay
        scrollState.intValue = 1
        // The modulo wraps the index: with 5 items, index 4 becomes 0.
        val nextIndex = (pageIndex.intValue + 1) % items.size
        setPageIndex(pageIndex, nextIndex)
    }
}
