/*
 * Computes recommendation rows off the main thread after a fixed pause and publishes them into the
 * given Compose state.
 */
package app.movies

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Coroutine loader for delayed recommendations */
class DelayedResultLoader(
    private val items: List<VodStream>,
    private val history: List<VodStream>,
    private val skipKeys: Set<String>,
) {
    suspend fun load(state: MutableState<List<Home.RecommendRow>?>) {
        // With no items the state is left untouched, so a null state stays null.
        if (items.isEmpty()) return
        // Cancellation during this 3,000 ms wait skips the computation.
        delay(3_000)
        state.value = withContext(Dispatchers.Default) {
            buildRecommendations(items, history, skipKeys)
        }
    }
}
