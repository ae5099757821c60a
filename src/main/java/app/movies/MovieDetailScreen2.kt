/*
 * Shows one movie's detail page in one of two layouts: a compact scrolling column under a hero
 * image, or a wide screen with a backdrop beneath two gradient overlays. Both layouts share one
 * set of state. Movie info is fetched once per streamId into infoState, and loadedState then swaps
 * the skeleton placeholders for the synopsis. The play buttons call startMoviePlayback, which
 * builds a WatchEntry from stored progress and reads metadata from infoState at click time.
 * resolveSynopsis picks the server plot or an AiCatalog entry by counting English and Portuguese
 * function words.
 */
package app.movies

import android.content.Context
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.actions.AiCatalog
import com.up10.iptv.data.Suggestions
import com.up10.iptv.data.VodInfo
import com.up10.iptv.data.VodStream
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity
import app.services.ServiceLocator
import app.player.PlayerInfo
import app.player.play
import app.ui.trailer.TrailerDialog
import app.ui.adaptive.AdaptivePane
import app.ui2.LocalScreenConfig as LocalDeviceLayout
import app.ui.adaptive.SkeletonBox
import app.ui.adaptive.ThinProgress
import app.ui.common.PosterRow
import app.ui.common.TitleLogo
import app.ui.detail.ActionChip
import app.ui.detail.DetailHero
import app.ui.detail.MetaLine
import app.ui.detail.PrimaryButton
import app.ui.detail.SynopsisText
import app.ui.detail.formatDuration
import app.ui.detail.formatRemaining
import app.ui.image.RemoteImage
import app.ui.theme.Background
import app.ui.theme.Dim
import app.ui.theme.Subtle
import java.util.Locale

@Composable
fun ShowMovieDetail(
    stream: VodStream, sections: List<VodStream>,
    onBack: () -> Unit, onOpen: (VodStream) -> Unit,
) {
    DetailBackHandler(onBack = onBack)
    val context = LocalContext.current
    val db = ServiceLocator.libraryStore()
    val key = streamKey(stream)
    // The state is held as a MutableState object, not only through the delegate, so
    // startMoviePlayback can read the newest info when a button is pressed.
    val infoState = remember { mutableStateOf<VodInfo?>(null) }
    val info by infoState
    // The compact layout writes through the playTrailer delegate and the wide layout writes
    // trailerState.value directly; both change the same state.
    val trailerState = remember { mutableStateOf(false) }
    var playTrailer by trailerState
    // Keyed on Unit, so it runs once while the screen stays in composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { AiCatalog.init(context) }
    val focus = remember { FocusRequester() }
    val scroll = rememberScrollState()
    // Start at the top and move focus to the actions once the screen is shown
    LaunchedEffect(Unit) {
        scroll.scrollTo(0)
        // requestFocus throws when the requester is not attached to any node. Only the wide
        // layout's action Row attaches it, so in the compact layout the failure is swallowed here.
        runCatching { focus.requestFocus() }
    }
    // Keyed on streamId, so opening another movie resets this to false and the skeletons return.
    // infoState has no key, so it keeps the previous movie's info until the new fetch finishes.
    val loadedState = remember(stream.streamId) { mutableStateOf(false) }
    LaunchedEffect(stream.streamId) {
        infoState.value = fetchVodInfo(key, stream)
        // Set even when the fetch yields null, so the synopsis area always leaves the skeleton
        // state and can fall back to the fixed message.
        loadedState.value = true
    }
    // A null result means no stored progress. That picks "Assistir" over "Continuar" and hides the
    // progress bar and the restart chip.
    val watched = db.progressOf(key)
    // The stream's own rating wins only if it parses to a number above zero. For example, "7.5" is
    // kept, while "0", "abc" or null fall through to info?.rating.
    val rating = stream.rating.takeIf { (it?.toDoubleOrNull() ?: 0.0) > 0.0 } ?: info?.rating
    // Genre is part of the key, so suggestions are rebuilt once the fetched info supplies it,
    // replacing the first build made with a null genre.
    val related = remember(info?.genre, sections) {
        Suggestions.build(sections, info?.genre, stream.categoryId, { it.categoryId }, stream.streamId, { it.streamId })
    }

    // The compact branch ends with its own return, so the trailer dialog at the bottom serves only
    // the wide layout.
    if (LocalDeviceLayout.current.isCompact) {
        val fav = db.isFav(key)
        Column(Modifier.fillMaxSize().background(Background, RectangleShape).verticalScroll(scroll)) {
            // Falls back to the stream icon when the info has no backdrop or has not loaded yet.
            val backdrop = info?.backdrop?.firstOrNull() ?: stream.icon
            DetailHero(backdrop, fav, onBack) { db.toggleFav(key) }
            Column(Modifier.padding(horizontal = 16.dp).offset(y = (-26).dp)) {
                // The same "movie:<id>" string is passed into PlaybackMeta when playback starts.
                TitleLogo("movie:${stream.streamId}", stream.name, false, maxWidth = 280, maxHeight = 84) {
                    Text(stream.name)
                }
                // Keeps the leading year of a date such as "2019-05-01", giving "2019".
                val year = info?.releaseDate?.take(4)
                val duration = formatDuration(info?.duration)
                // Shows only the first listed genre. For example, "Drama, Crime" becomes "Drama".
                val genre = info?.genre?.split(",")?.firstOrNull()
                MetaLine(rating, listOf(year, duration, genre))
                if (watched != null) {
                    Row(Modifier.padding(top = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                        ThinProgress(watched.progress, Modifier.weight(1f), 4)
                        Text(
                            "  " + formatRemaining(watched.durationMs - watched.positionMs),
                            color = Subtle, fontSize = 12.sp,
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                PrimaryButton(if (watched != null) "▶ Continuar" else "▶ Assistir") {
                    startMoviePlayback(context, key, stream, watched, rating, infoState, false)
                }
                Row(
                    Modifier.fillMaxWidth().padding(top = 10.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    if (watched != null) {
                        // Shown only when progress exists. It passes fromStart = true, so the
                        // entry's position becomes 0.
                        ActionChip(Icons.Default.Replay, "Do início", onClick = {
                            startMoviePlayback(context, key, stream, watched, rating, infoState, true)
                        })
                    }
                    ActionChip(Icons.Default.Movie, "Trailer", onClick = { playTrailer = true })
                    ActionChip(if (fav) Icons.Default.Check else Icons.Default.Add, "Minha lista", fav) {
                        db.toggleFav(key)
                    }
                }
                Spacer(Modifier.height(12.dp))
                // Placeholders stay until the fetch effect has completed, whatever it returned.
                if (!loadedState.value) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        SkeletonBox(Modifier.fillMaxWidth(0.92f).height(14.dp), RoundedCornerShape(6.dp))
                        SkeletonBox(Modifier.fillMaxWidth(0.7f).height(14.dp), RoundedCornerShape(6.dp))
                    }
                } else {
                    // The fixed message appears only when resolveSynopsis returns null, meaning no
                    // usable plot and no AiCatalog entry.
                    SynopsisText(resolveSynopsis(stream.name, info?.plot) ?: "Sinopse não disponível no servidor.")
                }
                Spacer(Modifier.height(8.dp))
                // Blank or missing cast produces no line at all rather than an empty "Elenco:"
                // label.
                info?.cast?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        "Elenco: $it", color = Dim, fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                }
                info?.director?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        "Direção: $it", color = Dim, fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                }
            }
            Box(Modifier.padding(start = 16.dp, bottom = 24.dp)) {
                // Each poster's favourite flag is looked up through the same streamKey used for
                // this movie.
                PosterRow("Mais filmes de " + related.label, related.items, { db.isFav(streamKey(it)) }, onOpen)
            }
        }

        if (playTrailer) {
            TrailerDialog(stream.name, info?.releaseDate, info?.youtubeTrailer) { playTrailer = false }
        }
        // Stops here so the wide layout below is not composed as well.
        return
    }

    Box(Modifier.fillMaxSize().background(Background)) {
        val backdrop = info?.backdrop?.firstOrNull()
        // Without a backdrop the poster is stretched, so it is blurred where the platform supports it
        val blurIfPoster = if (backdrop == null && Build.VERSION.SDK_INT >= 31) Modifier.blur(36.dp) else Modifier
        // When only the poster is available it is also drawn at 60% alpha, so it sits further
        // behind the text.
        RemoteImage(
            backdrop ?: stream.icon, null,
            Modifier.fillMaxWidth().height(520.dp).then(blurIfPoster)
                .graphicsLayer { alpha = if (backdrop == null) 0.6f else 1f },
            ContentScale.Crop,
        )
        // The horizontal gradient runs from the solid background colour on the left to
        // transparent, keeping the text column readable over the image.
        Box(
            Modifier.fillMaxWidth().height(520.dp).background(
                Brush.horizontalGradient(listOf(Background, Background.copy(alpha = 0.85f), Color.Transparent))
            )
        )
        // The vertical gradient fades the bottom of the image into the background colour, so the
        // scrolling content joins it without an edge.
        Box(
            Modifier.fillMaxWidth().height(520.dp).background(
                Brush.verticalGradient(listOf(Color.Transparent, Color.Transparent, Background))
            )
        )
        Column(Modifier.fillMaxSize().verticalScroll(scroll)) {
            val compact = LocalDeviceLayout.current.isCompact
            AdaptivePane(compact, Modifier.fillMaxWidth().padding(if (compact) 16.dp else 36.dp)) {
                // The text column takes 60% of the width in the wide layout, leaving the right
                // side of the backdrop visible.
                Column(Modifier.fillMaxWidth(if (compact) 1f else 0.6f)) {
                    TitleLogo("movie:${stream.streamId}", stream.name, false, maxWidth = 280, maxHeight = 84) {
                        Text(stream.name)
                    }
                    MetaLine(
                        rating,
                        listOf(
                            info?.releaseDate?.take(4),
                            formatDuration(info?.duration),
                            info?.genre?.split(",")?.firstOrNull(),
                        ),
                    )
                    Spacer(Modifier.height(10.dp))
                    val fav = db.isFav(key)
                    // This Row is the only node bound to the focus requester, so focus lands on
                    // the action buttons when the screen opens.
                    Row(Modifier.focusRequester(focus), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        PrimaryButton(if (watched != null) "▶ Continuar" else "▶ Assistir") {
                            startMoviePlayback(context, key, stream, watched, rating, infoState, false)
                        }
                        if (watched != null) {
                            ActionChip(Icons.Default.Replay, "Do início", onClick = {
                                startMoviePlayback(context, key, stream, watched, rating, infoState, true)
                            })
                        }
                        // This writes the same state as the playTrailer delegate; the dialog below
                        // reads it.
                        ActionChip(Icons.Default.Movie, "Trailer", onClick = { trailerState.value = true })
                        ActionChip(if (fav) Icons.Default.Check else Icons.Default.Add, "Minha lista", fav) {
                            db.toggleFav(key)
                        }
                        ActionChip(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", onClick = onBack)
                    }
                    Spacer(Modifier.height(12.dp))
                    if (!loadedState.value) {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            SkeletonBox(Modifier.fillMaxWidth(0.92f).height(14.dp), RoundedCornerShape(6.dp))
                            SkeletonBox(Modifier.fillMaxWidth(0.7f).height(14.dp), RoundedCornerShape(6.dp))
                        }
                    } else {
                        SynopsisText(resolveSynopsis(stream.name, info?.plot) ?: "Sinopse não disponível no servidor.")
                    }
                }
            }
            Box(Modifier.padding(start = if (compact) 16.dp else 36.dp, bottom = 24.dp)) {
                PosterRow("Mais filmes de " + related.label, related.items, { db.isFav(streamKey(it)) }, onOpen)
            }
        }
    }

    if (playTrailer) {
        TrailerDialog(stream.name, info?.releaseDate, info?.youtubeTrailer) { playTrailer = false }
    }
}

/** Server plot when it doesn't read as English; otherwise the cached AI text, falling back to the server plot. */
fun resolveSynopsis(name: String, serverPlot: String?): String? {
    if (serverPlot != null && !serverPlot.isBlank()) {
        // Spaces are added at both ends so marker words can match at the very start or end of the
        // plot.
        val padded = " " + serverPlot.lowercase(Locale.ROOT) + " "
        // Each marker counts once, however often it appears. For example, "The story of a man who
        // returns" matches " the ", " of " and " who ", giving en = 3, while " a " gives pt = 1.
        val en = listOf(" the ", " and ", " with ", " his ", " her ", " who ", " when ", " of ")
            .count { padded.contains(it) }
        val pt = listOf(" o ", " a ", " de ", " que ", " com ", " um ", " uma ", " para ")
            .count { padded.contains(it) }
        // The server plot is kept unless at least three English markers are found and they
        // outnumber the Portuguese ones. The example above, with en = 3 and pt = 1, goes on to the
        // AiCatalog lookup.
        if (en < 3 || en <= pt) return serverPlot
    }
    // The cache is loaded before the lookup so the map reflects what has been stored.
    AiCatalog.loadCache()
    // If no entry exists for the title's key, a non-blank server plot is still returned, even an
    // English one. It returns null only when both are missing.
    return AiCatalog.genres[AiCatalog.keyOf(name)] ?: serverPlot?.takeIf { it.isNotBlank() }
}

fun startMoviePlayback(
    context: Context, key: String, stream: VodStream, watched: WatchEntry?,
    rating: String?, info: MutableState<VodInfo?>, fromStart: Boolean,
) {
    // streamRef stores the numeric id as text, and kind "movie" marks the entry's type.
    val entry = WatchEntry(
        key = key, kind = "movie", id = stream.streamId.toString(),
        ext = stream.extension, title = stream.name, image = stream.icon,
        positionMs = if (!fromStart && watched != null) watched.positionMs else 0L,
    )
    // Release date, duration, genre and plot come from info.value at the moment of the call, so
    // they are null if the fetch has not finished.
    PlayerActivity.play(
        context, entry,
        PlayerInfo(
            stream.name, stream.icon, rating, info.value?.releaseDate, info.value?.duration,
            info.value?.genre, info.value?.plot, "movie:${stream.streamId}", stream.name,
        ),
    )
}
