/*
 * Shows the series catalogue and a series detail page, and starts episode playback with resume and
 * auto-advance. SeriesScreen loads the sections once and keeps the selected series in state. It
 * hands that series to SeriesDetail, which fetches the series info and renders either the touch
 * layout in SeriesDetailContent or the TV layout built around SeriesTvPanel. Every play path goes
 * through buildPlaybackInfo, which turns an episode into a WatchEntry plus PlayerInfo.
 * PlayerActivity.launch gets a callback that uses findNextEpisode to build the next episode on
 * demand, while progress, favourites and finished flags all come from the library store, keyed by
 * episodeKey and seriesKey.
 */
package app.ui.series

import android.content.Context
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.player.PlayerInfo
import app.state.SeriesNavigation
import app.state.SourceState
import app.ui.common.AdaptiveSection
import app.ui2.CardInfo
import app.ui.common.ErrorMessage
import app.ui.common.LoadingIndicator
import app.ui2.LocalScreenConfig as LocalDeviceLayout
import app.ui.common.WatchProgressBar
import app.ui.components.SuggestionsRow
import app.ui.components.TitleLogo
import app.ui.components.TitleText
import app.ui.detail.ActionIconButton
import app.ui.detail.DetailHero
import app.ui.detail.MetaLine
import app.ui.detail.PrimaryActionButton
import app.ui.detail.SeasonChip
import app.ui.detail.SynopsisText
import app.ui.detail.formatDuration
import app.ui.detail.formatRemaining
import app.ui.icons.AppIcons
import app.theme.AppColors
import app.ui.trailer.TrailerDialog
import coil.compose.AsyncImage
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Episode
import com.up10.iptv.data.HighlightsRepository
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.Parental
import com.up10.iptv.data.PosterUrl
import com.up10.iptv.data.Section
import com.up10.iptv.data.SeriesInfoResponse
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.Suggestions
import com.up10.iptv.data.TitleClean
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.data.validImage
import com.up10.iptv.ui.player.PlayerActivity
import kotlin.coroutines.cancellation.CancellationException

/** Detalhe de série no layout de toque: backdrop, título, metadados, botão
 *  principal (próximo/continuar/assistir), trailer, minha lista, sinopse,
 *  temporadas com episódios e séries relacionadas. */
@Composable
fun SeriesDetailContent(
    item: SeriesItem,
    info: SeriesInfoResponse?,
    season: String?,
    onSeason: (String) -> Unit,
    cover: String?,
    onBack: () -> Unit,
    onTrailer: () -> Unit,
    onPlay: (Episode, String, Boolean) -> Unit,
    suggestionLabel: String?,
    suggestions: List<SeriesItem>,
    onOpen: (SeriesItem) -> Unit,
) {
    // Store reads here are not wrapped in remember, so they run again on every recomposition of
    // this composable.
    val store = IptvApp.library
    val favKey = seriesKey(item)
    val fav = store.isFav(favKey)
    // Most recent watch entry for this series, or null if it was never played; it drives both the
    // primary button and the highlighted resume row.
    val continueEp = store.lastOfSeries(item.seriesId)
    val episodes = info?.episodes ?: emptyMap()
    // Season keys are strings: numeric ones sort by value, and non-numeric ones count as 999 so
    // they go last, e.g. "10", "2", "Extras" becomes "2", "10", "Extras".
    val seasons = episodes.keys.sortedBy { it.toIntOrNull() ?: 999 }

    Column(Modifier.fillMaxSize().background(AppColors.background).verticalScroll(rememberScrollState())) {
        // Prefers the item's own backdrop, then the loaded info's backdrop, then the cover chosen
        // by the caller.
        val heroImage = item.backdrop?.firstOrNull() ?: info?.info?.backdrop?.firstOrNull() ?: cover
        DetailHero(heroImage, fav, onBack, { store.toggleFav(favKey) })

        // The negative offset pulls the title block up over the bottom edge of the hero.
        Column(Modifier.padding(horizontal = 16.dp).offset(y = (-26).dp)) {
            TitleLogo("series:" + item.seriesId, item.name, true, item.releaseDate, 280.dp, 84.dp) {
                TitleText(item.name)
            }
            // Takes the first four characters of the date as the year, e.g. "2019-04-14" gives
            // "2019".
            val year = (item.releaseDate ?: info?.info?.releaseDate)?.take(4)
            // Only the first comma-separated genre is shown, e.g. "Drama,Crime" gives "Drama".
            val genre = (item.genre ?: info?.info?.genre)?.split(",")?.firstOrNull()
            // Null while no seasons exist, so MetaLine gets null here rather than a zero count.
            val seasonCount = seasons.size.takeIf { it > 0 }?.let { if (it == 1) "1 temporada" else "$it temporadas" }
            MetaLine(item.rating, listOf(year, genre, seasonCount), Color(0xFFE05A4F))
            Spacer(Modifier.height(14.dp))

            // When the store marks the continue entry as finished, the primary action switches
            // from resuming to offering the next episode.
            val finished = continueEp != null && store.isFinished(continueEp.key)
            // Só dá para sugerir o próximo quando a lista de episódios já chegou.
            val nextUp = if (finished && continueEp != null && info != null) findNextEpisode(info, continueEp.key) else null
            // Lowest-numbered season, then its lowest episode number, with missing numbers counted
            // as 999; this is the target when there is no history.
            val firstEpisode = episodes.entries.minByOrNull { it.key.toIntOrNull() ?: 999 }?.let { (s, eps) ->
                eps.minByOrNull { it.episodeNum ?: 999 }?.let { s to it }
            }
            when {
                // Priority order: next episode after a finished one, then the last entry, then the
                // first episode, then a placeholder with an empty click. The next episode always
                // starts from the beginning.
                nextUp != null -> PrimaryActionButton(
                    "▶ Próximo T${nextUp.first} · E${nextUp.second.episodeNum}",
                    { onPlay(nextUp.second, nextUp.first, false) })
                continueEp != null -> {
                    // Remaining time appears only for an unfinished entry with a known duration,
                    // e.g. 2,700,000 ms total and 900,000 ms watched passes 1,800,000 ms to
                    // formatRemaining.
                    val remaining = if (!finished && continueEp.durationMs > 0L)
                        " · " + formatRemaining(continueEp.durationMs - continueEp.positionMs) else ""
                    PrimaryActionButton(
                        "▶ Continuar ${continueEp.seasonEpisode ?: ""}$remaining",
                        {
                            // The entry only holds the episode key, so the click searches every
                            // season for it and does nothing if it is not found. A finished entry
                            // replays from the start because resume is !finished.
                            episodes.entries.firstNotNullOfOrNull { (s, eps) ->
                                eps.find { episodeKey(it) == continueEp.key }?.let { s to it }
                            }?.let { (s, ep) -> onPlay(ep, s, !finished) }
                        })
                }
                // The label shows E1 when the episode number is missing.
                firstEpisode != null -> PrimaryActionButton(
                    "▶ Assistir T${firstEpisode.first} · E${firstEpisode.second.episodeNum ?: 1}",
                    { onPlay(firstEpisode.second, firstEpisode.first, false) })
                else -> PrimaryActionButton("Carregando episódios…", {})
            }

            Row(Modifier.fillMaxWidth().padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(28.dp)) {
                ActionIconButton(AppIcons.Trailer, "Trailer", onClick = onTrailer)
                // Same toggle as the hero's favourite button; both use the seriesKey key.
                ActionIconButton(if (fav) AppIcons.FavOn else AppIcons.FavAdd, "Minha lista", fav, { store.toggleFav(favKey) })
            }
            Spacer(Modifier.height(10.dp))
            // The item's plot wins over the info plot, and blank text hides the synopsis.
            val plot = (item.plot ?: info?.info?.plot)?.takeIf { it.isNotBlank() }
            if (plot != null) SynopsisText(plot)

            // Seasons and episodes need the loaded info, so a spinner stands in until it arrives,
            // and it stays if the fetch returned null.
            if (info == null) {
                Spacer(Modifier.height(20.dp))
                LoadingIndicator()
            } else {
                // === Temporadas + contagem de episódios ===
                Row(Modifier.fillMaxWidth().padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    LazyRow(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The selected chip is compared against the season passed in; the parent
                        // owns that state and changes it through onSeason.
                        items(seasons) { s -> SeasonChip(s, s == season) { onSeason(s) } }
                    }
                    // Shows 0 when no season is selected or the key has no episodes.
                    Text(
                        "${season?.let { episodes[it] }?.size ?: 0} episódios",
                        Modifier.padding(start = 8.dp), color = AppColors.textMuted, fontSize = 12.sp)
                }
                Spacer(Modifier.height(6.dp))
                // Episodes appear in the order the info response lists them for that season.
                if (season != null) for (episode in episodes[season].orEmpty()) {
                    val watchEntry = store.progressOf(episodeKey(episode))
                    val watched = store.isFinished(episodeKey(episode))
                    // Only the episode matching the last entry, and only while unfinished, gets
                    // the tinted and padded resume style.
                    val resume = continueEp?.key == episodeKey(episode) && !watched
                    // Resume is requested whenever any progress entry exists for the episode;
                    // playEpisode then reads the stored position itself.
                    Row(
                        Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(12.dp))
                            .background(if (resume) Color(0x1A2E49BF) else Color.Transparent)
                            .clickable { onPlay(episode, season, watchEntry != null) }
                            .padding(if (resume) 6.dp else 0.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier.size(132.dp, 74.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFF1B2233)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The series cover is drawn first and the episode thumbnail is layered
                            // on top, so the cover stays visible when the episode has no image.
                            if (cover != null)
                                AsyncImage(cover, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            val thumb = episode.info?.bestImage
                            if (thumb != null)
                                AsyncImage(thumb, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            Box(
                                Modifier.size(30.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.55f)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(AppIcons.Play, null, Modifier.size(18.dp), tint = Color.White)
                            }
                            if (watched) {
                                Text(
                                    "✓",
                                    Modifier.align(Alignment.TopEnd).padding(5.dp).clip(RoundedCornerShape(5.dp))
                                        .background(Color(0xFF21C07A)).padding(horizontal = 5.dp, vertical = 1.dp),
                                    color = Color(0xFF06100C), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                            }
                            // A watched episode shows a full bar; otherwise the bar shows the
                            // stored progress, or no bar without an entry.
                            val barProgress = if (watched) 1f else watchEntry?.progress
                            if (barProgress != null)
                                WatchProgressBar(barProgress, Modifier.align(Alignment.BottomCenter).fillMaxWidth(), 3.dp)
                        }
                        Column(Modifier.weight(1f).padding(start = 12.dp)) {
                            val number = episode.episodeNum ?: ""
                            val seriesName = item.name
                            // Tira do título o nome da série e marcações tipo S01E02 / T1·E2.
                            var title = (episode.title ?: "").trim()
                            // Strips the raw series name, then its display form, when the title
                            // starts with either, ignoring case. E.g. series "Dark" with title
                            // "Dark S01E02 Secrets" leaves " S01E02 Secrets".
                            for (prefix in listOf(seriesName, TitleClean.display(seriesName))) {
                                if (prefix.isNotBlank() && title.startsWith(prefix, ignoreCase = true))
                                    title = title.substring(prefix.length)
                            }
                            // Removes markers such as S01E02, S1 E10, T1·E2, T2.E3 or T1-E4
                            // anywhere in the title, then trims leftover separators; the example
                            // above ends as "Secrets".
                            var clean = title
                                .replace(Regex("(?i)\\bS\\d{1,2}\\s*E\\d{1,3}\\b"), "")
                                .replace(Regex("(?i)\\bT\\d{1,2}\\s*[\u00b7.\\-]?\\s*E\\d{1,3}\\b"), "")
                                .trim(' ', '-', '–', '·', ':', '|', '.')
                            // A title made only of the series name and markers falls back to
                            // "Episódio N", trimmed when the number is missing.
                            if (clean.isBlank()) clean = "Episódio ${episode.episodeNum ?: ""}".trim()
                            // trimStart drops the leading ". " left by an empty number, e.g. ".
                            // Secrets" becomes "Secrets".
                            Text(
                                "$number. $clean".trimStart('.', ' '),
                                color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // "visto" for finished episodes, the time left for partly watched ones
                            // with a known duration, and nothing otherwise.
                            val status = when {
                                watched -> "visto"
                                watchEntry != null && watchEntry.durationMs > 0L ->
                                    formatRemaining(watchEntry.durationMs - watchEntry.positionMs)
                                else -> null
                            }
                            // Null parts are dropped, so the " · " separator only appears between
                            // two values.
                            Text(
                                listOfNotNull(formatDuration(episode.info?.duration), status).joinToString(" · "),
                                Modifier.padding(top = 2.dp), color = AppColors.textMuted, fontSize = 12.sp)
                            val episodePlot = episode.info?.plot?.takeIf { it.isNotBlank() }
                            if (episodePlot != null)
                                Text(
                                    episodePlot, Modifier.padding(top = 3.dp),
                                    color = AppColors.textPrimary.copy(alpha = 0.8f), fontSize = 12.sp, lineHeight = 16.sp,
                                    maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
        // Suggestions sit outside the offset, padded column and use their own start padding.
        Box(Modifier.padding(start = 16.dp, bottom = 24.dp)) {
            SuggestionsRow("Mais séries de $suggestionLabel", suggestions, { seriesCard(it) }, onOpen)
        }
    }
}

/** Tela de detalhe de uma série: carrega os episódios e escolhe o layout de toque ou de TV. */
@Composable
fun SeriesDetail(item: SeriesItem, sections: List<Section<SeriesItem>>, onBack: () -> Unit, onOpen: (SeriesItem) -> Unit) {
    // System back leaves the detail through onBack instead of the default back behaviour.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val store = IptvApp.library
    val favKey = seriesKey(item)
    // Info and season are held here so both layouts share them; the touch layout receives only
    // their values and a season setter.
    val info = remember { mutableStateOf<SeriesInfoResponse?>(null) }
    val season = remember { mutableStateOf<String?>(null) }
    val showTrailer = remember { mutableStateOf(false) }
    // Calls PlayerActivity.prepare once, when the detail enters composition.
    LaunchedEffect(Unit) { PlayerActivity.prepare(context) }
    val focus = remember { FocusRequester() }
    // Keyed on seriesId, so the fetch runs again only for another series. A failed fetch leaves
    // both info and season null; a cancelled one writes neither.
    LaunchedEffect(item.seriesId) {
        val loaded = runCatching { IptvApp.repository.seriesInfo(item.seriesId) }
            .onFailure { if (it is CancellationException) throw it }.getOrNull()
        info.value = loaded
        // The initial season is the lowest numeric key, with non-numeric keys counted as 999.
        season.value = loaded?.episodes?.keys?.minByOrNull { it.toIntOrNull() ?: 999 }
    }
    // First candidate accepted by validImage, trying covers before backdrops from the item and the
    // info; null when none qualifies.
    val cover = listOf(item.cover, info.value?.info?.cover, item.backdrop?.firstOrNull(), info.value?.info?.backdrop?.firstOrNull())
        .firstOrNull { validImage(it) }
    val genre = item.genre ?: info.value?.info?.genre
    // Recomputed only when the genre or sections change, e.g. once the info supplies a genre the
    // item lacked.
    val suggestions = remember(genre, sections) {
        Suggestions.build(sections, genre, item.categoryId, { it.seriesId }, item.seriesId, { it.rating }, { it.genre })
    }

    // Compact devices get the touch layout and return early; everything after this belongs to the
    // TV layout.
    if (LocalDeviceLayout.current.isCompact) {
        SeriesDetailContent(
            item, info.value, season.value, { season.value = it }, cover, onBack, { showTrailer.value = true },
            { episode, episodeSeason, resume ->
                playEpisode(store, context, item, cover, info, episode, episodeSeason, resume)
            },
            suggestions.label, suggestions.items, onOpen)
        if (showTrailer.value) {
            TrailerDialog(
                item.name, item.releaseDate, item.youtubeTrailer ?: info.value?.info?.youtubeTrailer,
                { showTrailer.value = false })
        }
        return
    }

    val scroll = rememberScrollState()
    // Resets the scroll to the top whenever a different series is shown.
    LaunchedEffect(item.seriesId) { scroll.scrollTo(0) }
    Box(Modifier.fillMaxSize().background(AppColors.background, RectangleShape)) {
        // The TV hero uses only the item's own backdrop and falls back to the cover.
        val hero = item.backdrop?.firstOrNull() ?: cover
        // Sem backdrop próprio a capa é esticada: desfoca (blur só existe a partir do Android 12).
        AsyncImage(
            hero, null,
            Modifier.fillMaxWidth().height(560.dp)
                .then(if (Build.VERSION.SDK_INT >= 31 && hero == cover) Modifier.blur(36.dp) else Modifier)
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen },
            contentScale = ContentScale.Crop)
        // Horizontal fade keeps the start side, where the panel text sits, at the full background
        // colour.
        Box(
            Modifier.fillMaxWidth().height(560.dp).background(
                Brush.horizontalGradient(listOf(
                    AppColors.background, AppColors.background.copy(alpha = 0.8f), AppColors.background.copy(alpha = 0.3f)))))
        // Vertical fade blends the bottom of the hero into the page background.
        Box(
            Modifier.fillMaxWidth().height(560.dp).background(
                Brush.verticalGradient(listOf(Color.Transparent, Color.Transparent, AppColors.background))))
        Column(Modifier.fillMaxSize().verticalScroll(scroll)) {
            val compact = LocalDeviceLayout.current.isCompact
            // The panel receives the mutable states themselves, so it can change the season, open
            // the trailer and read the info.
            AdaptiveSection(compact, Modifier.fillMaxWidth().padding(if (compact) 14.dp else 24.dp)) {
                SeriesDetailScreen(
                    compact, onBack, favKey, item, cover, store,
                    focus, info, context, showTrailer, season)
            }
            Box(Modifier.padding(start = 24.dp, bottom = 12.dp)) {
                SuggestionsRow("Mais séries de " + suggestions.label, suggestions.items, { seriesCard(it) }, onOpen)
            }
        }
    }
    // The trailer dialog overlays the TV layout while the flag is set and clears the flag on
    // dismiss.
    if (showTrailer.value) {
        TrailerDialog(item.name, item.releaseDate, item.youtubeTrailer ?: info.value?.info?.youtubeTrailer, { showTrailer.value = false })
    }
}

/** Toca um episódio, retomando do último ponto do store. */
fun playEpisode(store: LibraryStore, c: Context, item: SeriesItem, cover: String?, info: State<SeriesInfoResponse?>,
                ep: Episode, season: String, resume: Boolean = true, continuing: Boolean = false) {
    // Uses the stored position only when resume is requested; without a stored entry, or with
    // resume false, playback starts at 0.
    val pos = if (resume) store.progressOf(episodeKey(ep))?.positionMs ?: 0L else 0L
    val (entry, playerInfo) = buildPlaybackInfo(item, cover, ep, season, pos)
    // Info is read once here, so the next-episode callback sees the episode list as it was at
    // launch and returns null if it had not loaded yet.
    val loaded = info.value
    // The callback receives the key of a played episode and returns the playback pair for the
    // episode after it, starting at 0, or null when there is none.
    PlayerActivity.launch(c, entry, playerInfo, continuing) { key: String ->
        loaded?.let { findNextEpisode(it, key) }?.let { (s, next) -> buildPlaybackInfo(item, cover, next, s, 0L) }
    }
}

/** Catálogo de séries; abre o detalhe da série escolhida. */
@Composable
fun SeriesScreen() {
    val store = IptvApp.library
    val sections = remember { mutableStateOf<List<Section<SeriesItem>>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val selected = remember { mutableStateOf<SeriesItem?>(null) }
    // Runs when sections first load and whenever the selection changes. While the catalogue exists
    // and nothing is open, a pending series id is consumed and selected; an unknown id leaves the
    // selection null.
    LaunchedEffect(sections.value == null, selected.value) {
        if (sections.value != null && selected.value == null) {
            SeriesNavigation.consumePending()?.let { id ->
                selected.value = sections.value?.flatMap { it.items }?.find { it.seriesId == id }
            }
        }
    }
    val stateHolder = rememberSaveableStateHolder()
    // Loads sections once; a failure stores the message, and the error then replaces the whole
    // screen.
    LaunchedEffect(Unit) {
        runCatching { IptvApp.repository.seriesSections() }
            .onSuccess { sections.value = it }
            .onFailure { error.value = it.message }
    }
    // Reading the active source key here makes the next effect run again when the source changes.
    val sourceKey = SourceState.activeKey.value
    // After a source switch or a reload, the selection is replaced by the series with the same id
    // from the new sections, or cleared if that id is gone.
    LaunchedEffect(sourceKey, sections.value) {
        selected.value = selected.value?.let { current ->
            sections.value?.flatMap { it.items }?.find { it.seriesId == current.seriesId }
        }
    }

    when {
        error.value != null -> ErrorMessage("Erro ao carregar séries: " + error.value)
        sections.value == null -> LoadingIndicator()
        // Keying by seriesId gives each opened series a fresh SeriesDetail, so remembered info,
        // season and trailer state do not carry over when onOpen switches series.
        selected.value != null -> key(selected.value!!.seriesId) {
            val series = selected.value!!
            // Parental filtering also applies to the sections used for suggestions.
            val visible = Parental.filter("series", sections.value!!, { it.categoryId })
            SeriesDetail(series, visible, { selected.value = null }, { selected.value = it })
        }
        else -> {
            val visible = Parental.filter("series", sections.value!!, { it.categoryId })
            // Locked category ids are computed only while parental control is active; otherwise
            // nothing counts as locked.
            val locked = if (Parental.active)
                visible.map { it.category.id }.filter { Parental.isLocked("series", it) }.toSet()
            else emptySet()
            // The lists below resolve series ids against the first visible section's items.
            val items = visible.first().items
            val byId = remember(items) { items.associateBy { it.seriesId } }
            LaunchedEffect(Unit) { HighlightsRepository.refresh() }

            // Recent episode entries collapse to distinct series in recency order, and ids missing
            // from byId are dropped.
            val recent = store.recentList("episode").mapNotNull { it.seriesId }.distinct().mapNotNull { byId[it] }
            val cutoff = System.currentTimeMillis() - 2592000000L   // 30 dias
            // Finished episodes updated after the cutoff, so they still count toward
            // continue-watching.
            val recentFinished = store.recentList("episode").filter { store.isFinished(it.key) && it.updatedAt > cutoff }
            // Merges unfinished entries with recently finished ones. A series is hidden while its
            // continueHidden time is at or after the entry's update time, e.g. hidden at 1000
            // hides an entry updated at 900 but not one updated at 1200.
            val continueWatching = (store.continueList("episode") + recentFinished)
                .filter { entry -> (entry.seriesId?.let { store.continueHidden[it] } ?: 0L) < entry.updatedAt }
                .sortedByDescending { it.updatedAt }
                .mapNotNull { it.seriesId }.distinct().mapNotNull { byId[it] }
            // Favourites are sorted by stored value, highest first. Only "series:" keys with
            // numeric ids present in byId remain, e.g. "series:42" maps to byId[42].
            val favorites = store.favorites.entries.sortedByDescending { it.value }.mapNotNull { (favKey, _) ->
                favKey.removePrefix("series:").takeIf { favKey.startsWith("series:") }
                    ?.toIntOrNull()?.let { byId[it] }
            }
            // Sorted by lastModified parsed as a number, newest first; missing or non-numeric
            // values count as 0 and go last. Recomputed when items change.
            val recentlyAdded = produceState(emptyList<SeriesItem>(), items) {
                value = items.sortedByDescending { it.lastModified?.toLongOrNull() ?: 0L }
            }
            val highlights = HighlightsRepository.data?.series ?: emptyList()
            // The store collection sizes are keys, so the filter runs again when history,
            // watching, favourites or finished sets change size. It keeps highlights that exist in
            // items and are not in a locked category.
            val featured = produceState(
                emptyList<SeriesItem>(), items, locked, store.history.size, store.watching.size,
                store.favorites.size, store.finished.size, highlights.size,
            ) {
                value = highlights.filter { h -> items.any { it.seriesId == h.seriesId } && h.categoryId !in locked }
            }
            // The saveable holder restores the catalogue's saved UI state when a detail closes and
            // the catalogue is composed again.
            stateHolder.SaveableStateProvider("catalogo-series") {
                SeriesCatalog(
                    continueWatching, items, recent, favorites, visible, locked, store,
                    recentlyAdded, byId, featured, selected)
            }
        }
    }
}

/** Monta o WatchEntry do episódio + PlayerInfo (rota de retorno = a série). */
fun buildPlaybackInfo(series: SeriesItem, cover: String?, ep: Episode, season: String, pos: Long): Pair<WatchEntry, PlayerInfo> {
    val store = IptvApp.library
    val key = episodeKey(ep)
    // Builds a title like "Name - T1 E3 Pilot"; trim removes the trailing space when the episode
    // title is missing.
    val entryTitle = "${series.name} - T$season E${ep.episodeNum} ${ep.title ?: ""}".trim()
    val image = ep.info?.bestImage ?: cover
    // Duration comes from stored progress, and is 0 for an episode never played.
    val ce = WatchEntry(
        key, "episode", ep.id, ep.extension, entryTitle, image, series.seriesId, pos,
        store.progressOf(key)?.durationMs ?: 0L,
        season = season, episodeNum = ep.episodeNum, seriesName = series.name, seriesCover = cover)
    // The episode title falls back to the series name, and the episode plot falls back to the
    // series plot.
    val title = ep.title?.takeIf { it.isNotBlank() } ?: series.name
    val subtitle = "${series.name} · Temporada $season · Episódio ${ep.episodeNum}"
    val plot = ep.info?.plot?.takeIf { it.isNotBlank() } ?: series.plot
    val pi = PlayerInfo(
        title, subtitle, cover, series.rating, series.releaseDate, ep.info?.duration, series.genre, plot,
        "series:" + series.seriesId, series.name, true)
    return Pair(ce, pi)
}

/**
 * Single key for progress, finished flags and next-episode lookups, e.g. id 123 gives "ep:123".
 */
fun episodeKey(e: Episode) = "ep:" + e.id

/** Próximo episódio depois de `finishedKey`; no fim da temporada passa para a seguinte. */
fun findNextEpisode(info: SeriesInfoResponse, finishedKey: String): Pair<String, Episode>? {
    // Seasons sort numerically with non-numeric keys as 0, and episodes sort with missing numbers
    // as 0, so unnumbered entries come first.
    val all = info.episodes.orEmpty().entries.sortedBy { it.key.toIntOrNull() ?: 0 }
    all.forEachIndexed { i, (season, seasonEpisodes) ->
        val eps = seasonEpisodes.sortedBy { it.episodeNum ?: 0 }
        val idx = eps.indexOfFirst { episodeKey(it) == finishedKey }
        if (idx >= 0) {
            // The next episode in the same season, if there is one.
            eps.getOrNull(idx + 1)?.let { return season to it }
            // After the last episode of the last season there is no successor.
            val nextSeason = all.getOrNull(i + 1) ?: return null
            // Otherwise returns the lowest-numbered episode of the next season, or null if that
            // season is empty. E.g. finishing the last episode of season "1" with seasons "1" and
            // "2" returns season "2" and its first episode.
            return nextSeason.key to (nextSeason.value.minByOrNull { it.episodeNum ?: 0 } ?: return null)
        }
    }
    // The key was not found in any season.
    return null
}

/** Retoma a série: toca o episódio em andamento, o próximo após o último visto
 *  ou, sem histórico, o primeiro episódio da primeira temporada. */
suspend fun resumeSeries(c: Context, item: SeriesItem): Boolean {
    val store = IptvApp.library
    // Returns false without launching anything when the info fetch fails.
    val info = runCatching { IptvApp.repository.seriesInfo(item.seriesId) }.getOrNull() ?: return false
    val cover = listOf(item.cover, info.info?.cover).firstOrNull { validImage(it) }
    val entry = store.lastOfSeries(item.seriesId)
    val episodes = info.episodes ?: emptyMap()
    // No entry: first episode of the lowest season. Unfinished entry: that same episode. Finished
    // entry: the following one. A null target returns false, e.g. after the series' final episode.
    val target = when {
        entry == null -> episodes.entries.minByOrNull { it.key.toIntOrNull() ?: 999 }?.let { (s, eps) ->
            eps.minByOrNull { it.episodeNum ?: 999 }?.let { s to it }
        }
        !store.isFinished(entry.key) -> episodes.entries.firstNotNullOfOrNull { (s, eps) ->
            eps.firstOrNull { episodeKey(it) == entry.key }?.let { s to it }
        }
        else -> findNextEpisode(info, entry.key)
    } ?: return false
    // Resume applies only to an unfinished entry, and in that case the target is that entry's own
    // episode.
    val resume = entry != null && !store.isFinished(entry.key)
    val pos = if (resume) store.progressOf(episodeKey(target.second))?.positionMs ?: 0L else 0L
    val (watchEntry, playerInfo) = buildPlaybackInfo(item, cover, target.second, target.first, pos)
    // The callback captures the info fetched here, so auto-advance uses this episode list.
    PlayerActivity.launch(c, watchEntry, playerInfo, resume) { key: String ->
        findNextEpisode(info, key)?.let { (s, next) -> buildPlaybackInfo(item, cover, next, s, 0L) }
    }
    return true
}

/**
 * Favourite key for a series; the catalogue strips this same prefix when it resolves favourites.
 */
fun seriesKey(s: SeriesItem) = "series:" + s.seriesId

/** Card enriquecido de uma série (último episódio assistido/novo episódio). */
fun seriesCard(it: SeriesItem): CardInfo {
    val store = IptvApp.library
    // Null when the series was never played, which leaves progress, tag and remaining time null.
    val last = store.lastOfSeries(it.seriesId)
    // Série finalizada: progresso some (não mostra 100%) e a tag sugere o próximo episódio.
    val progress = last?.takeIf { e -> !store.isFinished(e.key) }?.progress
    // A finished last episode turns the season/episode label into a next-episode hint.
    val tag = last?.seasonEpisode?.let { se -> if (store.isFinished(last.key)) "Próximo episódio" else se }
    val mtime = it.lastModified?.toLongOrNull()?.times(1000)   // lastModified vem em segundos
    // Flags a new episode when the last entry is finished and the series changed after it, e.g.
    // lastModified 1700000000 becomes 1,700,000,000,000 before the comparison with updatedAt.
    val isNewEpisode = last != null && store.isFinished(last.key) &&
            mtime != null && mtime > last.updatedAt
    // Time left only for an unfinished entry with a known duration.
    val remaining = last?.takeIf { e -> !store.isFinished(e.key) && e.durationMs > 0L }
        ?.let { e -> e.durationMs - e.positionMs }
    // Tag priority: "NOVO EP", then the next-episode hint or season/episode label, then
    // TitleClean.tag of the name.
    return CardInfo(
        key = seriesKey(it),
        title = TitleClean.display(it.name),
        poster = PosterUrl.INSTANCE.small(it.cover),
        rating = it.rating,
        fav = store.isFav(seriesKey(it)),
        progress = progress,
        tag = if (isNewEpisode) "NOVO EP" else tag ?: TitleClean.tag(it.name),
        remainingMs = remaining,
    )
}
