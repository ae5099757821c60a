/*
 * Producer for a Compose state holding the series list, refreshing it once after a delay using the
 * items, episodes and selected keys.
 */
package app.ui.series

import androidx.compose.runtime.ProduceStateScope
import com.up10.iptv.data.Episode
import com.up10.iptv.data.SeriesItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Se houver itens, recalcula a lista após 3s, fora da UI thread, e publica no estado. */
class DelayedSeriesRefresh(
    private val items: List<SeriesItem>,
    private val episodes: List<Episode>,
    private val selectedKeys: Set<String?>,
) : suspend (ProduceStateScope<List<SeriesItem>>) -> Unit {
    override suspend operator fun invoke(state: ProduceStateScope<List<SeriesItem>>) {
        // With no items the state keeps its initial value, and no delay or recompute happens.
        if (items.isEmpty()) return
        // The delay is cancellable, so if the producer is cancelled within 3 s the recompute never
        // runs.
        delay(3000L)
        val recomputed = withContext(
            Dispatchers.Default,
            SeriesRefreshLambda(items, episodes, selectedKeys),
        )
        // Written only after withContext returns, back on the producer's own context.
        state.value = recomputed
    }
}
