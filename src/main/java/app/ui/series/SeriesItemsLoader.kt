/*
 * Producer for a Compose state that replaces its value once with the list
 * RecentlyUpdatedSeriesLambda builds from the items.
 */
package app.ui.series

import androidx.compose.runtime.ProduceStateScope
import com.up10.iptv.data.SeriesItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Calcula a lista fora da UI thread e publica no estado. */
class SeriesItemsLoader(private val items: List<SeriesItem>) : suspend (ProduceStateScope<List<SeriesItem>>) -> Unit {
    override suspend operator fun invoke(state: ProduceStateScope<List<SeriesItem>>) {
        // Running on Dispatchers.Default keeps this computation off the producer's own thread.
        state.value = withContext(Dispatchers.Default, RecentlyUpdatedSeriesLambda(items, null) as suspend CoroutineScope.() -> List<SeriesItem>)
    }
}
