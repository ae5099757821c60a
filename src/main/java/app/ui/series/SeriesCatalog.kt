/*
 * The series and movie homes. SeriesCatalogScreen is the series section: SeriesScreen, which loads
 * the sections and shows SeriesCatalog, or the chosen series' detail. SeriesCatalog is
 * HomeSectionsLambda's series mode written as a composable: the recently updated list
 * (SeriesItemsLoader's job) and the recommendations (SeriesRecommendationsLambda's
 * Recommender.build) are produced off the UI thread, and the rows go to HomeContent in the order
 * continue watching, new episodes, recently updated, recently watched, favourites, after the hero
 * (ContinueWatchingContent) and the highlights. MovieCatalogScreen is HomeSectionsLambda's movie
 * mode with its rows worked out here; a chosen movie opens its detail (ShowMovieDetail).
 */
package app.ui.series

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui2.HeroItem
import coil.compose.AsyncImage
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FiberNew
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.key
import app.movies.ShowMovieDetail
import app.movies.movieKey
import app.movies.MovieKeyReference
import app.movies.FilterRecentStreamsCoroutine
import app.movies.MovieSectionsLoader
import app.movies.SortComparator
import app.ui2.CardInfo
import app.ui2.CategoryPage
import components.ChipButton
import icons.CategoriesIcon
import com.up10.iptv.data.TitleClean
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.iptv.home.HomeContent
import app.theme.AppColors
import app.ui2.HomeSection
import com.up10.iptv.IptvApp
import com.up10.iptv.data.HighlightsRepository
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.Recommender
import com.up10.iptv.data.Section
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Catálogo de séries: a tela de séries (SeriesScreen), com o detalhe da série escolhida. */
@Composable
fun SeriesCatalogScreen() = SeriesScreen()

@Composable
fun SeriesCatalog(
    continueWatching: List<SeriesItem>,
    items: List<SeriesItem>,
    recentlyWatched: List<SeriesItem>,
    favorites: List<SeriesItem>,
    visible: List<Section<SeriesItem>>,
    locked: Set<String>,
    store: LibraryStore,
    recentlyAdded: State<List<SeriesItem>>,
    itemsById: Map<Int, SeriesItem>,
    featured: State<List<SeriesItem>>,
    selected: MutableState<SeriesItem?>,
) {
    // Only series with a positive last-modified time, newest first, at most 150.
    val recentlyUpdated = produceState(emptyList<SeriesItem>(), items, SeriesItemsLoader(items))
    // A failed build yields the empty list, so an error looks the same as having no
    // recommendations.
    val recommendations = produceState(emptyList<Pair<String, List<SeriesItem>>>(), items, featured.value, locked) {
        @Suppress("UNCHECKED_CAST")
        value = withContext(
            Dispatchers.Default,
            SeriesRecommendationsLambda(items, featured.value, locked, null) as suspend CoroutineScope.() -> List<Pair<String, List<SeriesItem>>>,
        )
    }
    // An item has new episodes when the store holds a watch entry for its series and its
    // last-modified time (seconds) is later than that entry's update time.
    val newEpisodes = items.filter { item ->
        val entry = store.lastOfSeries(item.seriesId)
        val modifiedAt = item.lastModified?.toLongOrNull()?.let { it * 1000 }
        entry != null && modifiedAt != null && modifiedAt > entry.updatedAt
    }.take(40)
    val rows = listOf(
        HomeSection("Continuar assistindo", continueWatching, Icons.Filled.PlayCircle),
        HomeSection("Novos episódios", newEpisodes, Icons.Filled.FiberNew),
        HomeSection("Atualizadas recentemente", recentlyUpdated.value, Icons.Filled.NewReleases),
        HomeSection("Assistidas recentemente", recentlyWatched, Icons.Filled.History),
        HomeSection("Favoritos", favorites, Icons.Filled.Favorite),
    )
    // Highlight entries are resolved against itemsById; unknown ids are dropped, at most 10.
    val highlights = HighlightsRepository.data?.series.orEmpty().mapNotNull { itemsById[it.seriesId] }.take(10)
    HomeContent(
        visible, rows, { selected.value = it as SeriesItem }, locked, { store.toggleFav("series:" + (it as SeriesItem).seriesId) },
        // The hero appears as soon as the recently updated list is non-empty.
        if (recentlyUpdated.value.isEmpty()) null else { { ContinueWatchingContent(recentlyUpdated, store, selected) } },
        highlights, recommendations.value, "Buscar séries",
    )
}

/** Catálogo de filmes: as linhas da página inicial de filmes (o outro modo de HomeSectionsLambda). */
@Composable
fun MovieCatalogScreen() {
    val store = IptvApp.library
    val sections = remember { mutableStateOf<List<Section<VodStream>>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val selected = remember { mutableStateOf<VodStream?>(null) }
    val showCategories = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { MovieSectionsLoader(IptvApp.repository, sections, error).load() }
    when {
        error.value != null -> Text("Erro ao carregar filmes: " + error.value, color = AppColors.textSecondary)
        sections.value == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = AppColors.accent)
        }
        selected.value != null -> key(selected.value!!.streamId) {
            val items = sections.value!!.firstOrNull()?.items.orEmpty()
            ShowMovieDetail(selected.value!!, items, { selected.value = null }, { selected.value = it })
        }
        // The catalogue by category: newest additions and favourites first, then one page per category.
        showCategories.value -> {
            val items = sections.value!!.firstOrNull()?.items.orEmpty()
            val byKey = remember(items) { items.associateBy(MovieKeyReference) }
            val recentlyAdded = produceState(emptyList<VodStream>(), items) {
                @Suppress("UNCHECKED_CAST")
                value = withContext(Dispatchers.Default, FilterRecentStreamsCoroutine(items, null) as suspend CoroutineScope.() -> List<VodStream>)
            }
            val favorites = favoriteMovies(store, byKey)
            CategoryPage(
                sections.value!!, listOf("Adicionados recentemente" to recentlyAdded.value, "Favoritos" to favorites),
                { CardInfo(movieKey(it), TitleClean.display(it.name), it.icon, it.rating, store.isFav(movieKey(it))) },
                { selected.value = it }, { showCategories.value = false },
            )
        }
        else -> {
            val items = sections.value!!.firstOrNull()?.items.orEmpty()
            val byKey = remember(items) { items.associateBy(MovieKeyReference) }
            LaunchedEffect(Unit) { HighlightsRepository.refresh() }
            val continueWatching = store.continueList("movie").sortedByDescending { it.updatedAt }.mapNotNull { byKey[it.key] }
            val recent = store.recentList("movie").mapNotNull { byKey[it.key] }.distinct()
            val favorites = favoriteMovies(store, byKey)
            // Newest first by 'added' (seconds); missing or zero values are left out.
            val recentlyAdded = produceState(emptyList<VodStream>(), items) {
                value = items.filter { (it.added?.toLongOrNull() ?: 0L) > 0 }.sortedByDescending { it.added?.toLongOrNull() ?: 0L }.take(25)
            }
            val highlightKeys = HighlightsRepository.data?.movies.orEmpty().map { movieKey(it) }.toSet()
            val recommendations = produceState(emptyList<Pair<String, List<VodStream>>>(), items, highlightKeys, store.history.size, store.watching.size) {
                value = withContext(Dispatchers.Default) {
                    runCatching {
                        Recommender.build(
                            "movie", items, MovieKeyReference, { it.categoryId }, { null }, { it.rating },
                            { it.added?.toLongOrNull() ?: 0L }, { it.name }, highlightKeys, emptySet(),
                        )
                    }.getOrDefault(emptyList())
                }
            }
            // Recently added comes first here, ahead of continue watching; there is no new-episodes row.
            val rows = listOf(
                HomeSection("Adicionados recentemente", recentlyAdded.value, Icons.Filled.NewReleases),
                HomeSection("Continuar assistindo", continueWatching, Icons.Filled.PlayCircle),
                HomeSection("Assistidos recentemente", recent, Icons.Filled.History),
                HomeSection("Favoritos", favorites, Icons.Filled.Favorite),
            )
            val highlights = HighlightsRepository.data?.movies.orEmpty().mapNotNull { byKey[movieKey(it)] }.take(10)
            Column(Modifier.fillMaxSize()) {
                Box(Modifier.padding(start = 20.dp, top = 12.dp)) {
                    ChipButton("Categorias", CategoriesIcon) { showCategories.value = true }
                }
                Box(Modifier.weight(1f)) {
                    HomeContent(
                        items, rows, { selected.value = it as VodStream }, emptySet<String>(), { store.toggleFav(movieKey(it as VodStream)) },
                        null, highlights, recommendations.value, "Buscar filmes",
                    )
                }
            }
        }
    }
}

/** Filmes da lista de favoritos, o último adicionado primeiro (SortComparator 0: pelo momento em que entrou). */
@Suppress("UNCHECKED_CAST")
private fun favoriteMovies(store: LibraryStore, byKey: Map<String, VodStream>): List<VodStream> =
    store.favorites.entries.sortedWith(SortComparator(0) as Comparator<Map.Entry<String, Long>>).mapNotNull { byKey[it.key] }

/**
 * ContinueWatchingContent written as a composable: the first five series of seriesState as hero
 * items, labelled from the library's last watch entry of each series. PlayerScreens.heroScreen
 * (player area) is not in the build, so the items are drawn as a row of hero cards; play opens
 * the series through openState.
 */
@Composable
fun ContinueWatchingContent(seriesState: State<List<SeriesItem>>, library: LibraryStore, openState: MutableState<SeriesItem?>) {
    val items = seriesState.value.take(5).map { s ->
        val entry = library.lastOfSeries(s.seriesId)
        val isComplete = entry != null && library.isFinished(entry.key)
        // A finished entry gives the next-episode label; an unfinished one lists its season and
        // episode, dropping whichever is null; no entry gives the first-episode label.
        val subtitle = if (isComplete) "▶ Próximo episódio" else if (entry != null)
            ("▶ Continuar " + listOfNotNull(entry.season?.let { "T$it" }, entry.episodeNum?.let { "E$it" }).joinToString(" · ")).trim()
        else "▶ Assistir T1 · E1"
        HeroItem(
            "series:" + s.seriesId, s.name, s.cover, s.rating,
            if (entry != null) "CONTINUE ASSISTINDO" else "NOVIDADE EM SÉRIES",
            { openState.value = s }, subtitle, { library.isFav("series:" + s.seriesId) },
            { library.toggleFav("series:" + s.seriesId) }, {},
        )
    }
    Row(
        Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        for (h in items) {
            Box(Modifier.width(300.dp).height(170.dp).clip(RoundedCornerShape(14.dp)).background(AppColors.surface)) {
                if (h.image != null) AsyncImage(h.image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                Column(Modifier.align(Alignment.BottomStart).padding(14.dp)) {
                    Text(h.label, color = AppColors.accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Text(h.title, color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    Text(
                        h.playLabel, Modifier.padding(top = 6.dp).clip(RoundedCornerShape(8.dp)).background(AppColors.accent)
                            .clickable { h.play?.invoke() }.padding(horizontal = 10.dp, vertical = 4.dp),
                        color = AppColors.textOnLight, fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
