/*
 * Fetches a backdrop image and a play URL for a movie or series item and writes them into the
 * given states. Any exception from the repository calls is swallowed, so a failure after the
 * backdrop is set still keeps that backdrop.
 */
package app.epg

import com.up10.iptv.IptvApp
import com.up10.iptv.data.PlatformItem
import com.up10.iptv.data.ModelsKt.validImage
import androidx.compose.runtime.MutableState

internal suspend fun loadBackdropAndPlayUrl(
    item: PlatformItem,
    backdropUrl: MutableState<String?>,
    playUrl: MutableState<Pair<String, Long>?>
) {
    runCatching {
        when (item) {
            is PlatformItem.Movie -> {
                val vodInfo = IptvApp.repository.vodInfo(item.m.streamId)
                backdropUrl.value = vodInfo?.backdrop?.firstOrNull { validImage(it) }
                val url = IptvApp.repository.movieUrl(item.m.streamId.toString(), item.m.extension)
                playUrl.value = Pair(url, 720000L)
            }
            is PlatformItem.Show -> {
                val response = IptvApp.repository.seriesInfo(item.s.seriesId)
                // The item's own backdrop list is used only when the response has no info or no
                // info backdrop.
                val backdrop = response.info?.backdrop ?: item.s.backdrop
                backdropUrl.value = backdrop?.firstOrNull { validImage(it) }
                // Primeiro episódio da primeira temporada.
                val episode = response.episodes?.entries
                    ?.sortedBy { it.key.toIntOrNull() ?: Int.MAX_VALUE }
                    ?.firstOrNull()
                    ?.value
                    ?.firstOrNull()
                // With no episode found, playUrl is left untouched.
                if (episode != null) {
                    val url = IptvApp.repository.episodeUrl(episode.id, episode.extension)
                    playUrl.value = Pair(url, 300000L)
                }
            }
        }
    }
}
