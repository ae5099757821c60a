/*
 * What the series detail's TV panel (SeriesDetailScreen) calls beside SeriesScreen's own
 * functions: the next episode after a watched one (findNextEpisode), playing an episode or the
 * library's last entry of the series with the loaded info (SeriesScreen's playEpisode, so resume
 * and the next-episode callback work the same as in the touch layout), the season chips and one
 * episode row.
 */
package app.ui.series

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui.common.WatchProgressBar
import app.ui.detail.SeasonChip
import app.ui.detail.formatDuration
import app.ui.detail.formatRemaining
import coil.compose.AsyncImage
import com.up10.iptv.data.Episode
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.SeriesInfoResponse
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.WatchEntry

/** Próximo episódio depois da chave assistida (temporada, episódio), ou null. */
fun SeriesInfoResponse.nextAfter(key: String): Pair<String, Episode>? = findNextEpisode(this, key)

/** Toca o episódio da temporada, retomando do ponto salvo no store. */
fun playEpisode(
    context: Context, library: LibraryStore, series: SeriesItem, cover: String?, info: SeriesInfoResponse?,
    season: String?, episode: Episode,
) {
    playEpisode(library, context, series, cover, mutableStateOf(info), episode, season ?: episode.season?.toString() ?: "1")
}

/** Toca a última entrada da série: retoma do ponto salvo, ou do início quando já terminou. */
fun playEntry(
    context: Context, library: LibraryStore, series: SeriesItem, cover: String?, info: SeriesInfoResponse?,
    entry: WatchEntry, finished: Boolean,
) {
    val found = info?.episodes.orEmpty().entries.firstNotNullOfOrNull { (s, eps) ->
        eps.find { episodeKey(it) == entry.key }?.let { s to it }
    } ?: return
    playEpisode(library, context, series, cover, mutableStateOf(info), found.second, found.first, !finished)
}

/** Chips das temporadas; tocar um escolhe a temporada. */
fun LazyListScope.seasonPicker(seasons: List<String>, selected: MutableState<String?>) {
    items(seasons) { s -> SeasonChip(s, s == selected.value) { selected.value = s } }
}

/** Linha de episódio: miniatura, número e título, duração ou progresso. */
@Composable
fun EpisodeRowContent(
    compact: Boolean, cover: String?, episode: Episode, progress: WatchEntry?, isLastWatched: Boolean, finished: Boolean,
) {
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(if (compact) 112.dp else 160.dp, if (compact) 63.dp else 90.dp).clip(RoundedCornerShape(10.dp)).background(AppColors.surface)) {
            val thumb = episode.info?.bestImage ?: cover
            if (thumb != null) AsyncImage(thumb, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            val bar = if (finished) 1f else progress?.progress
            if (bar != null) WatchProgressBar(bar, Modifier.align(Alignment.BottomCenter).fillMaxWidth(), 3.dp)
        }
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(
                "${episode.episodeNum ?: ""}. ${episode.title}".trimStart('.', ' '),
                color = if (isLastWatched) AppColors.accent else AppColors.textPrimary, fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            val status = when {
                finished -> "visto"
                progress != null && progress.durationMs > 0L -> formatRemaining(progress.durationMs - progress.positionMs)
                else -> null
            }
            Text(listOfNotNull(formatDuration(episode.info?.duration), status).joinToString(" · "), color = AppColors.textMuted, fontSize = 12.sp)
        }
    }
}
