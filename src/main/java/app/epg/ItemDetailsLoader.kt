/*
 * Fetches details for a movie or show from the repository and writes them into result, or null if
 * any step throws; cancellation propagates instead. Movies use their vod info and a movie URL.
 * Shows merge series info with the item's own fields and use the first episode's URL.
 */
package app.epg

import androidx.compose.runtime.MutableState
import com.up10.iptv.IptvApp
import com.up10.iptv.data.PlatformItem
import com.up10.iptv.data.ModelsKt.validImage
import kotlin.coroutines.cancellation.CancellationException

suspend fun ItemDetailsLoader(item: PlatformItem, result: MutableState<MovieDetails?>) {
    result.value = runCatching {
        when (item) {
            is PlatformItem.Movie -> {
                // If info is null, plot, image, year and genre stay null, but the URL is still
                // built from the stream id.
                val info = IptvApp.repository.vodInfo(item.m.streamId)
                MovieDetails(
                    plot  = info?.plot,
                    image = info?.backdrop?.firstOrNull { validImage(it) },
                    year  = info?.releaseDate?.take(4),
                    genre = info?.genre,
                    epgId = IptvApp.repository.movieUrl(item.m.streamId.toString(), item.m.extension),
                    epgStart = 720_000L
                )
            }
            is PlatformItem.Show -> {
                val resp = IptvApp.repository.seriesInfo(item.s.seriesId)
                // First episode of the first entry after sorting the episode map
                val firstEp = resp.episodes?.entries?.sortedBy { it.key.toIntOrNull() ?: Int.MAX_VALUE }
                    ?.firstOrNull()?.value?.firstOrNull()
                val info = resp.info
                // Each field prefers the fetched series info and falls back to the item's own
                // value. The image is the first backdrop that passes validImage, and year keeps
                // only the first four characters of the release date.
                MovieDetails(
                    plot  = info?.plot  ?: item.s.plot,
                    image = (info?.backdrop ?: item.s.backdrop)?.firstOrNull { validImage(it) },
                    year  = (info?.releaseDate ?: item.s.releaseDate)?.take(4),
                    genre = info?.genre ?: item.s.genre,
                    epgId = firstEp?.let { IptvApp.repository.episodeUrl(it.id, it.extension) },
                    epgStart = 5 * 60_000L
                )
            }
        }
    }.getOrElse { if (it is CancellationException) throw it; null }
}
