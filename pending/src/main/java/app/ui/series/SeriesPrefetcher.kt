/*
 * Callable that asks the repository to prefetch one series by its id.
 */
package app.ui.series

import app.core.ServiceLocator
import com.up10.iptv.data.SeriesItem

/** Pré-carrega em background os dados da série. */
class SeriesPrefetcher : suspend (SeriesItem) -> Unit {
    override suspend operator fun invoke(series: SeriesItem) {
        ServiceLocator.repository().prefetchSeries(series.seriesId)
    }
}
