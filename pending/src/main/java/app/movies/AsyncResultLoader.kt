/*
 * Runs normalizeItems on Dispatchers.Default and replaces the Compose state with the result.
 */
package app.movies

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine loader for normalized items */
class AsyncResultLoader(private val items: List<VodStream>) {
    suspend fun load(state: MutableState<List<VodStream>>) {
        // The state is written after withContext returns, on the caller's dispatcher.
        state.value = withContext(Dispatchers.Default) { normalizeItems(items) }
    }
}
