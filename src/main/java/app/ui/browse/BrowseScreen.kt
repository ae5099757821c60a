/*
 * The browse screens of the main screen's sections (BrowseScreenKt to Java). kidsScreen is the
 * Kids section: it loads the kids lists (the live "kids" section that Kids.inject builds, its
 * dedicated kids channels, and the cartoons and movies of the series and movie "kids" sections),
 * owns the state KidsContentLambda draws from and reads, and acts on its picks: a channel plays in
 * the player as a one-section "Kids" list (KidsSectionLauncher), a movie plays from where it
 * stopped (startMoviePlayback) and a cartoon resumes its series (resumeSeries). searchScreen is the
 * main screen's search: the panel's channels, movies and series in showSearchField; a channel
 * plays with the channels found, a movie or series opens its detail page.
 */
@file:JvmName("BrowseScreenKt")

package app.ui.browse

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.movies.ShowMovieDetail
import app.movies.movieKey
import app.player2.PlayerLauncher
import app.ui.series.SeriesDetail
import app.ui2.ChannelItem
import app.ui2.norm
import app.ui2.showSearchField
import app.movies.startMoviePlayback
import app.ui.series.resumeSeries
import app.ui2.LocalScreenConfig
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Category
import com.up10.iptv.data.Channel
import com.up10.iptv.data.Kids
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Movie
import com.up10.iptv.data.Section
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.TitleClean
import com.up10.iptv.data.VodInfo
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.launch

@Composable
fun kidsScreen() {
    val context = LocalContext.current
    val repository = IptvApp.repository
    val scope = rememberCoroutineScope()
    val compact = LocalScreenConfig.current.isCompact
    val searchActive = rememberSaveable { mutableStateOf(false) }
    val searchQuery = rememberSaveable { mutableStateOf("") }
    val selectedTab = rememberSaveable { mutableStateOf(KidsTab.AIRING) }
    val liveChannels = remember { mutableStateOf<List<Channel>?>(null) }
    val movieList = remember { mutableStateOf<List<Movie>?>(null) }
    val kidsChannels = remember { mutableStateOf<List<Channel>?>(null) }
    val onItemClick = remember { mutableStateOf<Channel?>(null) }
    val onPlay = remember { mutableStateOf<Movie?>(null) }
    LaunchedEffect(Unit) {
        val live = runCatching { repository.liveSections() }.getOrDefault(emptyList())
        live.forEach { kidsCategoryNames[it.category.id] = it.category.name }
        val kidsLive = live.firstOrNull { it.category.id == Kids.CATEGORY_ID }?.items.orEmpty()
        liveChannels.value = kidsLive
        kidsChannels.value = kidsLive.filter { Kids.isKidsChannel(it.name) }
        val cartoons = runCatching { repository.seriesSections() }.getOrDefault(emptyList())
            .firstOrNull { it.category.id == Kids.CATEGORY_ID }?.items.orEmpty()
            .map { Movie("series:" + it.seriesId, it.name, it.cover, it.releaseDate?.take(4), it.rating, series = it) }
        val movies = runCatching { repository.movieSections() }.getOrDefault(emptyList())
            .firstOrNull { it.category.id == Kids.CATEGORY_ID }?.items.orEmpty()
            .map { Movie(movieKey(it), it.name, it.icon, null, it.rating, stream = it) }
        movieList.value = cartoons + movies
    }
    // A chosen channel plays with the other kids channels around it.
    LaunchedEffect(onItemClick.value) {
        val channel = onItemClick.value ?: return@LaunchedEffect
        onItemClick.value = null
        val list = kidsList(liveChannels.value).ifEmpty { listOf(channel) }
        KidsSectionLauncher(context)(list, list.indexOfFirst { it.streamId == channel.streamId }.coerceAtLeast(0))
    }
    LaunchedEffect(onPlay.value) {
        val title = onPlay.value ?: return@LaunchedEffect
        onPlay.value = null
        title.stream?.let { s ->
            val key = movieKey(s)
            startMoviePlayback(context, key, s, IptvApp.library.progressOf(key), s.rating, mutableStateOf<VodInfo?>(null), false)
        }
        title.series?.let { s -> scope.launch { resumeSeries(context, s) } }
    }
    val content = remember(compact) {
        KidsContentLambda(
            compact, searchActive, searchQuery, context, repository, selectedTab, liveChannels, movieList,
            kidsChannels, onItemClick, onPlay,
        )
    }
    Column(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xFF5B3FD9), Color(0xFF2E8BEF))))) {
        content(this)
    }
}

@Composable
fun searchScreen() {
    val context = LocalContext.current
    val query = rememberSaveable { mutableStateOf("") }
    val focus = remember { FocusRequester() }
    val movies = remember { mutableStateOf<List<VodStream>>(emptyList()) }
    val series = remember { mutableStateOf<List<Section<SeriesItem>>>(emptyList()) }
    // The whole catalogue, channels first; a new list each time it loads.
    val catalogue = remember { mutableStateOf(ArrayList<Any>()) }
    val openMovie = remember { mutableStateOf<VodStream?>(null) }
    val openSeries = remember { mutableStateOf<SeriesItem?>(null) }
    LaunchedEffect(Unit) {
        val repo = IptvApp.repository
        val live = runCatching { repo.liveSections() }.getOrDefault(emptyList()).firstOrNull()?.items.orEmpty()
        movies.value = runCatching { repo.movieSections() }.getOrDefault(emptyList()).firstOrNull()?.items.orEmpty()
        series.value = runCatching { repo.seriesSections() }.getOrDefault(emptyList())
        catalogue.value = ArrayList<Any>(live + movies.value + series.value.firstOrNull()?.items.orEmpty())
    }
    when {
        openMovie.value != null -> key(openMovie.value!!.streamId) {
            ShowMovieDetail(openMovie.value!!, movies.value, { openMovie.value = null }, { openMovie.value = it })
        }
        openSeries.value != null -> key(openSeries.value!!.seriesId) {
            SeriesDetail(openSeries.value!!, series.value, { openSeries.value = null }, { openSeries.value = it })
        }
        else -> showSearchField(
            query.value, { query.value = it }, "Buscar canais, filmes e séries", "search", false, focus,
            catalogue.value, ::searchItem,
            // Back clears the text first, then leaves as from the other sections.
            { if (query.value.isNotEmpty()) query.value = "" else (context as? Activity)?.finish() },
            { found ->
                when (found) {
                    is LiveStream -> {
                        val channels = catalogue.value.filterIsInstance<LiveStream>()
                            .filter { searchItem(it).title.norm().contains(query.value.norm()) }
                        PlayerLauncher.playChannelList(
                            context, listOf(Section(Category("search", "Busca"), channels)), 0,
                            channels.indexOfFirst { it.streamId == found.streamId }.coerceAtLeast(0),
                        )
                    }
                    is VodStream -> openMovie.value = found
                    is SeriesItem -> openSeries.value = found
                }
            },
        )
    }
}

/** Como um canal, filme ou série aparece nos resultados da busca. */
fun searchItem(item: Any): ChannelItem = when (item) {
    is LiveStream -> ChannelItem("live:" + item.streamId, item.name, item.icon, "Canal")
    is VodStream -> ChannelItem(movieKey(item), TitleClean.display(item.name), item.icon, "Filme")
    is SeriesItem -> ChannelItem("series:" + item.seriesId, TitleClean.display(item.name), item.cover, "Série")
    else -> ChannelItem(item.toString(), item.toString(), null, null)
}
