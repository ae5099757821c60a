/*
 * Renders a series detail pane as three sibling elements placed straight into the caller's layout:
 * a fixed-width column with poster, genre and synopsis, a spacer, and a full-width column with
 * title, rating, saved progress, action buttons, season picker and episode list. The caller owns
 * the shared state. seriesInfo stays null while episode data loads, selectedSeason chooses the
 * listed season, and trailerVisible is set when the trailer should open. Progress and favorites
 * are read from LibraryStore during composition, and playback goes through playEpisode or
 * playEntry. Exactly one action button holds focusRequester, and it is asked for focus once the
 * episode data is loaded.
 */
package app.ui.series

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.PosterCard as BackdropImage
import app.iptv.home.RatingBadge
import app.iptv.home.StarRating
import app.iptv.home.formatDuration
import app.iptv.home.pillButton
import app.ui.components.TitleLogo as titleLogo
import app.ui.theme.FavoriteActiveColor
import app.ui.theme.FavoriteInactiveColor
import app.ui.theme.GenreTextColor
import app.ui.theme.captionColor
import app.ui2.CardInfo
import app.ui2.LoadingOverlay
import app.ui2.selectableItem
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.SeriesInfoResponse
import com.up10.iptv.data.SeriesItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Conteúdo do modal da série: pôster com gênero e sinopse, logo/título com avaliação, progresso
 * salvo, ações (próximo/continuar/assistir, Trailer, Favoritar), temporadas e lista de episódios.
 */
@Composable
fun SeriesDetailScreen(
    compact: Boolean,
    onBack: () -> Unit,
    itemKey: String,
    series: SeriesItem,
    playlistId: String?,
    library: LibraryStore,
    focusRequester: FocusRequester,
    seriesInfo: MutableState<SeriesInfoResponse?>,
    context: Context,
    trailerVisible: MutableState<Boolean>,
    selectedSeason: MutableState<String?>,
) {
    // The left column is 170dp wide in compact mode and 230dp otherwise.
    Column(modifier = Modifier.width(if (compact) 170.dp else 230.dp)) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        // The favorite flag comes from the same itemKey that the Favoritar button toggles; onClick
        // does nothing, so the poster here is display-only.
        BackdropImage(
            CardInfo(itemKey, series.name, playlistId, series.rating, library.isFav(itemKey)),
            onClick = {},
        )
        Text(series.genre.orEmpty(), color = GenreTextColor, fontSize = 12.sp)
        // The synopsis is clipped to five lines with an ellipsis so a long plot cannot push the
        // column past the pane.
        Text(
            series.plot.orEmpty(),
            color = GenreTextColor,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 5,
        )
    }

    Spacer(Modifier.width(28.dp))

    Column(Modifier.fillMaxWidth()) {
        Spacer(Modifier.height(if (compact) 10.dp else 44.dp))
        // The logo is looked up by the key "series:<seriesId>" at 420x120dp, or 260x80dp in
        // compact mode; the trailing lambda provides a plain text title sized to match.
        titleLogo(
            "series:${series.seriesId}",
            series.name,
            true,
            series.releaseDate,
            if (compact) 260.dp else 420.dp,
            if (compact) 80.dp else 120.dp,
        ) {
            Text(series.name, fontSize = if (compact) 24.sp else 36.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            RatingBadge(series.rating)
            Spacer(Modifier.width(8.dp))
            StarRating(series.rating, 14.dp)
        }

        // Progresso salvo
        library.lastOfSeries(series.seriesId)?.let { last ->
            val finished = library.isFinished(last.key)
            // The line is shown only when the library has a last-watched entry for this series.
            // Example: season 1, episode 3, title "Show S01 E3 Pilot", 600000 ms left gives "Você
            // parou em: Temporada 1 · Episódio 3 – Pilot (restam …) · dd/MM HH:mm".
            Text(
                buildString {
                    append("Você parou em: ")
                    // A null season or episode number skips that part. The episode subtitle is the
                    // text after " E<n>" in the title, and it is dropped when blank or when it
                    // starts with the series name.
                    last.season?.let { append("Temporada $it · ") }
                    last.episodeNum?.let { append("Episódio $it") }
                    (if (last.episodeNum != null) last.title.substringAfter(" E${last.episodeNum}", "").trim() else "")
                        .takeIf { it.isNotBlank() && !it.startsWith(series.name) }
                        ?.let { append(" – $it") }
                    // Finished entries show "(assistido)" instead of the remaining time, which is
                    // durationMs minus positionMs.
                    append(
                        if (finished) " (assistido)"
                        else " (restam ${formatDuration(last.durationMs - last.positionMs)})",
                    )
                    // updatedAt is read as epoch milliseconds and formatted with a Brazilian
                    // Portuguese locale.
                    append(" · ${SimpleDateFormat("dd/MM HH:mm", Locale("pt", "BR")).format(Date(last.updatedAt))}")
                },
                modifier = Modifier.padding(top = 6.dp),
                color = captionColor(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        Spacer(Modifier.height(14.dp))

        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 10.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val last = library.lastOfSeries(series.seriesId)
            // The effect is keyed on whether info has loaded, so it runs on first composition and
            // again when seriesInfo turns non-null, moving focus to whichever button currently
            // holds the requester.
            LaunchedEffect(seriesInfo.value != null) {
                focusRequester.requestFocus()
            }
            val finished = last != null && library.isFinished(last.key)
            // Concluído: oferece o próximo episódio; senão, retomar/rever o registrado
            val next = if (finished && last != null) seriesInfo.value?.nextAfter(last.key) else null
            if (last != null) {
                Box(Modifier.focusRequester(focusRequester)) {
                    if (next != null) {
                        pillButton("PRÓXIMO  T${next.first} · E${next.second.episodeNum}", Icons.Filled.SkipNext, true) {
                            playEpisode(context, library, series, playlistId, seriesInfo.value, next.first, next.second)
                        }
                    } else {
                        // Without a stored seasonEpisode, the label uses the title text after " -
                        // ", or the whole title, cut to 14 characters. For example, "Show - S01E03
                        // Pilot" gives "S01E03 Pilot".
                        val seasonEpisode = last.seasonEpisode
                            ?: last.title.substringAfter(" - ", last.title).take(14)
                        pillButton(
                            (if (finished) "VER DE NOVO  " else "CONTINUAR  ") + seasonEpisode,
                            Icons.Filled.PlayArrow,
                            true,
                        ) {
                            // finished is passed along so playEntry can tell a rewatch from a
                            // resume.
                            playEntry(context, library, series, playlistId, seriesInfo.value, last, finished)
                        }
                    }
                }
            }

            // Sem progresso salvo: episódio de menor número da menor temporada
            val firstEpisode = if (last == null) {
                // With no saved progress, the lowest numeric season key is chosen, and non-numeric
                // keys count as 999. Within it, the lowest episodeNum is chosen, and a null number
                // also counts as 999. For example, seasons "2", "1" and "Extras" give season "1".
                seriesInfo.value?.episodes?.entries
                    ?.minByOrNull { it.key.toIntOrNull() ?: 999 }
                    ?.let { (season, episodes) ->
                        episodes.minByOrNull { it.episodeNum ?: 999 }?.let { season to it }
                    }
            } else {
                null
            }
            if (last == null && firstEpisode != null) {
                Box(Modifier.focusRequester(focusRequester)) {
                    // A missing episode number is shown as 1 in the label only; the episode object
                    // passed to playEpisode is unchanged.
                    pillButton(
                        "ASSISTIR  T${firstEpisode.first} · E${firstEpisode.second.episodeNum ?: 1}",
                        Icons.Filled.PlayArrow,
                        true,
                    ) {
                        playEpisode(context, library, series, playlistId, seriesInfo.value, firstEpisode.first, firstEpisode.second)
                    }
                }
            }

            // Trailer takes the focus requester only when neither the resume/next button nor the
            // first-episode button exists, for example while info is still null. This keeps
            // exactly one attached requester for requestFocus.
            Box(if (last == null && firstEpisode == null) Modifier.focusRequester(focusRequester) else Modifier) {
                pillButton("Trailer", Icons.Filled.Movie) {
                    trailerVisible.value = true
                }
            }

            // The favorite label, icon and color all derive from a single isFav read during this
            // composition.
            val fav = library.isFav(itemKey)
            pillButton(
                if (fav) "Favorito" else "Favoritar",
                if (fav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                color = if (fav) FavoriteActiveColor else FavoriteInactiveColor,
            ) {
                library.toggleFav(itemKey)
            }
        }

        Spacer(Modifier.height(16.dp))
        val info = seriesInfo.value
        // The loading overlay replaces the season picker and episode list until seriesInfo is set.
        if (info == null) {
            LoadingOverlay()
        } else {
            // Seasons are ordered by the digits in their keys, compared as numbers, or by the whole
            // key when it has no digits, compared as a case-insensitive string. Ties such as "1" and
            // "Season 1" (both "1") fall back to the full key, which puts "1" first.
            val seasons = (info.episodes ?: emptyMap()).keys.sortedWith(Comparator { a, b ->
                val na = a.filter(Char::isDigit).ifEmpty { a }
                val nb = b.filter(Char::isDigit).ifEmpty { b }
                val cmp = na.toIntOrNull()?.let { x -> nb.toIntOrNull()?.let { x.compareTo(it) } }
                    ?: na.compareTo(nb, ignoreCase = true)
                if (cmp != 0) cmp else a.compareTo(b, ignoreCase = true)
            })
            LazyRow(
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // seasonPicker receives selectedSeason and drives which season's episodes the list
                // below reads.
                seasonPicker(seasons, selectedSeason)
            }
            Spacer(Modifier.height(12.dp))
            // If selectedSeason names no key in episodes, the list is empty rather than failing.
            val episodes = info.episodes?.get(selectedSeason.value).orEmpty()
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                for (episode in episodes) {
                    val progress = library.progressOf(episodeKey(episode))
                    // Compares each episode's key to the series' last-watched entry so the
                    // matching row can be marked.
                    val isLastWatched = library.lastOfSeries(series.seriesId)?.key == episodeKey(episode)
                    val finished = library.isFinished(episodeKey(episode))
                    selectableItem(
                        selected = false,
                        onClick = {
                            playEpisode(context, library, series, playlistId, seriesInfo.value, selectedSeason.value, episode)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(16.dp)),
                        cornerRadius = 16.dp,
                    ) {
                        // Progress, last-watched and finished flags are computed per row above and
                        // passed in, so EpisodeRowContent does no library lookups itself.
                        EpisodeRowContent(compact, playlistId, episode, progress, isLastWatched, finished)
                    }
                }
            }
        }
    }
}
