/*
 * Unregisters a page when its disposable effect is disposed, and may restart the prefetch loop.
 * Each removal happens only if page is still the instance stored there, so a newer page registered
 * under the same slot or key is left in place.
 */
package app.ui2

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PageEffectHandle(
    private val pagesByLane: Map<Int, MutableMap<Int, i0.o_2>>,
    private val pageIndex: Int,
    private val slot: Int,
    private val page: i0.o_2,
    private val pagesByKey: MutableMap<String, i0.o_2>,
    private val key: String,
    private val keys: Array<String>,
    private val timestamps: LongArray,
    private val focused: R.i0_2<Boolean>,
    private val scope: CoroutineScope,
    private val items: List<B.t_2>,
    private val lastPages: Map<Int, i0.o_2>,
    private val onRemove: R.h0_2
) : DisposableEffectResult {
    override fun dispose() {
        if (pagesByLane[pageIndex]?.get(slot) === page) {
            pagesByLane[pageIndex]?.remove(slot)
        }
        if (pagesByKey[key] === page) {
            pagesByKey.remove(key)
        }
        // keys[0] holds the key last set as active, and timestamps[0] records when that page was
        // disposed.
        if (keys[0] == key) {
            timestamps[0] = System.nanoTime()
            // Relaunches ImagePrefetchLoop when still focused or when under 700,000,000 ns (0.7 s)
            // have passed since timestamps[1]; for example, a gap of 500,000,000 ns qualifies.
            if (focused.value || timestamps[0] - timestamps[1] < 700_000_000L) {
                scope.launch {
                    ImagePrefetchLoop(
                        keys = keys,
                        focused = focused,
                        pagesByKey = pagesByKey,
                        items = items,
                        pagesByLane = pagesByLane,
                        lastPages = lastPages,
                        onRemove = onRemove
                    )
                }
            }
        }
    }
}
