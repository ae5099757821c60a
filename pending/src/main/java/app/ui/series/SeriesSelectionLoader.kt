/*
 * Loads series info into one state, then picks the initial season key into another, trying the
 * season containing the last watched episode, then that entry's recorded season, then the first
 * season by SeasonComparator.
 */
package app.ui.series

import androidx.compose.runtime.MutableState
import app.core.ServiceLocator
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.SeriesInfoResponse
import com.up10.iptv.data.SeriesItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/** Carrega o `SeriesInfoResponse` e seleciona (temporada/key) inicialmente. */
class SeriesSelectionLoader(
    private val library: LibraryStore,
    private val series: SeriesItem,
    private val seriesInfoFlow: MutableState<SeriesInfoResponse?>,
    private val selectedKeyFlow: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // A failed fetch stores null, which leaves an empty episode map and therefore a null
        // selection.
        seriesInfoFlow.value = runCatching {
            ServiceLocator.repository().seriesInfo(series.seriesId)
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        val lastEntry = library.lastOfSeries(series.seriesId)
        val info = seriesInfoFlow.value
        val episodes = info?.episodes ?: emptyMap()
        // A match on the episode key wins over the entry's recorded season, e.g. a key found in
        // season "2" selects "2" even if the entry says "1"; a recorded season is used only if it
        // exists in the map.
        val target = episodes.entries.find { (_, eps) -> eps.any { episodeKey(it) == lastEntry?.key } }?.key
            ?: lastEntry?.season?.takeIf { it in episodes.keys }
            ?: episodes.keys.sortedWith(SeasonComparator(1)).firstOrNull()
        selectedKeyFlow.value = target
    }
}
