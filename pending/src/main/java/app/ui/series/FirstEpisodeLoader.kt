/*
 * Builds hero details for a series from the item's own fields, adding a playback URL for its
 * earliest episode only when hero video is enabled in settings.
 */
package app.ui.series

import app.core.ServiceLocator
import app.ui2.HeroInfo
import com.up10.iptv.data.Episode
import com.up10.iptv.data.SeriesItem

/** Monta as informações de hero de uma série; com o vídeo de hero ativo, inclui a URL do primeiro episódio. */
class FirstEpisodeLoader(private val item: SeriesItem) : suspend () -> HeroInfo {
    override suspend operator fun invoke(): HeroInfo {
        var ep: Episode? = null
        if (ServiceLocator.settings().heroVideo == 1) {
            // Any failure while fetching series info leaves ep null, so the hero is still built,
            // just without a URL.
            runCatching {
                // Takes the lowest numeric season key, then the lowest episode number, with
                // unparsable or missing values counted as 999; seasons "x" and "2" pick "2".
                ep = ServiceLocator.repository().seriesInfo(item.seriesId)
                    .episodes?.entries
                    ?.minByOrNull { it.key.toIntOrNull() ?: 999 }
                    ?.value?.minByOrNull { it.episodeNum ?: 999 }
            }
        }
        return HeroInfo(
            item.plot, item.backdrop?.firstOrNull(), item.releaseDate,
            item.genre, item.youtubeTrailer,
            ep?.let { ServiceLocator.repository().episodeUrl(it.id, it.extension) },
            240_000L,
        )
    }
}
