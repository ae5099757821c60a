/*
 * Tries over at most twelve frames to move focus to a card. It first uses the requester cached
 * under ids[0]. Otherwise it uses the requester in the matching category whose item key is closest
 * to the remembered index. cancelFlag is checked after every awaited frame, so the loop returns as
 * soon as the flag is set.
 */
package app.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlin.math.abs

class ImagePrefetchLoop(
    private val ids: Array<String?>,
    private val cancelFlag: MutableState<Boolean>,
    private val cache: Map<String?, FocusRequester>,
    private val candidates: List<CardItem>,
    private val sizeMap: Map<Int?, Map<Int, FocusRequester>>,
    private val indexMap: Map<Int?, Int>,
    private val stateRef: MutableIntState
) {
    suspend fun run() {
        repeat(12) {
            withFrameNanos { }
            if (cancelFlag.value) return
            val id = ids[0]
            var requester = if (id != null) cache[id] else null
            if (requester == null) {
                val targetIndex = candidates.indexOfFirst { it.id == ids[1] }
                // If ids[1] matches no candidate, the category falls back to stateRef, clamped so
                // that -1 becomes 0.
                val categoryId = if (targetIndex >= 0) targetIndex else stateRef.intValue.coerceAtLeast(0)
                val itemMap = sizeMap[categoryId] ?: emptyMap()
                val targetItemIdx = indexMap[categoryId] ?: 0
                // Picks the key at the smallest distance: keys 0, 4 and 9 with a target of 5 give
                // 4.
                val nearestKey = itemMap.keys.minByOrNull { abs(it - targetItemIdx) }
                requester = if (nearestKey != null) itemMap[nearestKey] else null
            }
            requester?.let { req ->
                // Waits another frame only when the focus request succeeded
                if (runCatching { req.requestFocus() }.isSuccess) {
                    withFrameNanos { }
                    if (cancelFlag.value) return
                }
            }
        }
    }
}
