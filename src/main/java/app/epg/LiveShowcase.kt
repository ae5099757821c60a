/*
 * "Vitrine + guia", the live section's default layout (SettingsStore.liveLayout "showcase"):
 * HomeContent opens on the featured channel (the last one watched) in the preview strip, then the rows of favourite and
 * recently watched channels (ChannelShelf of ChannelTile), the streaming platforms' shelves of
 * movies and series (PlatformRows, drawn by PlatformRowItem and PlatformItemCard; focusing a card
 * shows it in the preview), and the guide below: the categories, the time line and one GuideRow
 * per channel (PlatformRowsContent). A long press (holding OK) on a channel adds it to the
 * favourites or takes it out.
 */
package app.epg

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.iptv.home.ChannelLogo
import app.theme.AppColors
import app.ui3.RecentChannelEpgLoader
import app.ui2.LocalScreenConfig
import app.widgets.rememberNowMs
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.PlatformItem
import com.up10.iptv.data.PlatformRow
import com.up10.iptv.data.PlatformRows
import com.up10.iptv.data.Program
import com.up10.iptv.data.RecentChannels

/** Lembra, por fileira, os cartões registrados e o último que teve o foco. */
class RowFocusMemory {
    /**
     * Per row key, a map from item key to the card's position and FocusRequester; the inner
     * LinkedHashMap keeps registration order, and registering an item key again replaces its
     * entry.
     */
    private val requesters = HashMap<String, MutableMap<String, Pair<Int, FocusRequester>>>()
    /**
     * Row key to the item key of the card that last had focus; unregistering a card does not clear
     * it, so a later restore for that row finds no requester and returns false.
     */
    val lastFocused = HashMap<String, String>()

    fun register(rowKey: String, itemKey: String, index: Int, requester: FocusRequester) {
        // getOrPut creates the row's map on the first registration for that row.
        requesters.getOrPut(rowKey) { LinkedHashMap() }[itemKey] = index to requester
    }

    /**
     * Does nothing when the row was never registered or the item is already gone.
     */
    fun unregister(rowKey: String, itemKey: String) { requesters[rowKey]?.remove(itemKey) }

    /**
     * Only the newest focus per row is kept; each call overwrites the previous item key.
     */
    fun onFocused(rowKey: String, itemKey: String) { lastFocused[rowKey] = itemKey }

    /** Devolve o foco ao último cartão da fileira, se ele ainda está na tela. */
    fun restore(rowKey: String): Boolean =
        lastFocused[rowKey]?.let { requesters[rowKey]?.get(it)?.second }?.let { runCatching { it.requestFocus() }.isSuccess } ?: false
}

/**
 * Defaults to null, so composables outside a provider get no memory; HomeContent provides one
 * instance for its whole list.
 */
val LocalRowFocus = compositionLocalOf<RowFocusMemory?> { null }

/** Vitrine com o guia abaixo. */
@Composable
fun HomeContent(vm: LiveViewModel, startMs: Long, focusRequester: FocusRequester, onOpen: (LiveStream) -> Unit) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val nowMs = rememberNowMs()
    val isTv = LocalScreenConfig.current.isTv
    // Rounded down to the half hour: a start of 14:47 gives a window starting at 14:30.
    val windowStart = guideWindowStart(startMs)
    // With the default window of 24 hours, the end lies 86,400,000 ms after the window start.
    val windowEnd = windowStart + GuideState.window.value * 3_600_000L
    val scroll = rememberScrollState()
    val channelFocus = remember { FocusRequester() }
    val memory = remember { RowFocusMemory() }
    // Rebuilt whenever startMs, the view model or the context changes, so clicks always use the
    // current window start.
    val clicks = remember(startMs, vm, context) { ChannelClickHandler(startMs, vm, context) }
    // nowMs is a key, so a new provider is built each time rememberNowMs reports a new time.
    val dayLabel = remember(windowStart, density, nowMs, scroll) { DayLabelProvider(windowStart, density, nowMs, scroll) }
    // Keyed on Unit, so the platform rows load once while HomeContent stays composed; runCatching
    // drops any failure, and the shelves then simply stay absent.
    LaunchedEffect(Unit) { runCatching { PlatformRows.load() } }
    // Destaque: o canal assistido por último.
    val featured = remember { mutableStateOf<LiveStream?>(null) }
    val featuredPrograms = remember { mutableStateOf<List<Program>>(emptyList()) }
    // Reruns when the most recently watched channel changes or when loading finishes.
    LaunchedEffect(RecentChannels.ids.firstOrNull(), vm.isLoaded) {
        // Until the view model has loaded, nothing is featured or jumped to.
        if (!vm.isLoaded) return@LaunchedEffect
        RecentChannelEpgLoader(featured, featuredPrograms).load()
        // A featured channel behind the parental lock is not jumped to, so it cannot play without
        // the PIN.
        featured.value?.let { if (!vm.isParentalLocked(it)) vm.jumpTo(it) }
    }
    Column(Modifier.fillMaxSize()) {
        // Drawn above the lazy list, so the preview stays fixed while the shelves and guide scroll
        // beneath it.
        GuidePreview(vm, startMs, 0.dp, context)
        androidx.compose.runtime.CompositionLocalProvider(LocalRowFocus provides memory) {
            LazyColumn(Modifier.weight(1f).testTag("live-showcase")) {
                // Channels for the recents come from the first live section; an empty or missing
                // section yields an empty list.
                val all = vm.liveSections.value?.firstOrNull()?.items.orEmpty()
                val favorites = vm.sections.value.firstOrNull { it.category.id == "fav" }?.items.orEmpty()
                // Keeps RecentChannels order; ids with no matching channel in that section are
                // dropped.
                val recents = RecentChannels.ids.mapNotNull { id -> all.firstOrNull { it.streamId == id } }
                // Stable item keys let each shelf keep its scroll and focus state when another
                // shelf appears or disappears above it.
                if (favorites.isNotEmpty()) item(key = "favoritos") { ChannelShelf("Favoritos", favorites, vm, startMs, onOpen) }
                if (recents.isNotEmpty()) item(key = "assistidos") { ChannelShelf("Assistidos", recents, vm, startMs, onOpen) }
                for (row in PlatformRows.rows) item(key = "plataforma-" + row.platform) { PlatformShelf(row, vm) }
                item(key = "categorias") { CategoryChips(vm) }
                item(key = "horas") { GuideTimeLine(windowStart, windowEnd, scroll) }
                // The empty message shows only after loading, so an empty list during loading
                // shows nothing.
                if (vm.isLoaded && vm.channels.isEmpty()) {
                    item(key = "vazio") {
                        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                            Text("Nenhum canal encontrado", color = AppColors.textMuted, fontSize = 15.sp)
                        }
                    }
                }
                // PlatformRowsContent returns a function that is applied to this LazyListScope;
                // the row's programme index maps back through guidePrograms with the same window,
                // and an index of -1 (the channel cell) gives a null programme.
                PlatformRowsContent(vm, windowStart, nowMs, scroll, focusRequester, channelFocus, isTv, dayLabel::invoke) { stream, index ->
                    clicks(stream, guidePrograms(vm, stream, windowStart, windowEnd).getOrNull(index))
                }(this)
            }
        }
    }
}

/** Uma linha do guia da vitrine. */
@Composable
fun GuideRow(
    stream: LiveStream,
    vm: LiveViewModel,
    startMs: Long,
    nowMs: Long,
    scrollState: ScrollState,
    firstFocus: FocusRequester,
    channelFocus: FocusRequester,
    isTv: Boolean,
    dayLabel: () -> String,
    onOpen: (LiveStream, Int) -> Unit,
) {
    val rows = vm.getGuideRows()
    // Gives -1 when the channel is not among the guide rows, which shows the number 0 and never
    // matches the first-row case.
    val index = rows.indexOfFirst { it.streamId == stream.streamId }
    // The first row takes firstFocus even when it is also the selected channel; any other selected
    // channel takes channelFocus.
    val focus = when {
        index == 0 -> firstFocus
        stream.streamId == vm.selectedStream()?.streamId -> channelFocus
        else -> null
    }
    // Loads the channel's programmes once for each streamId this row shows.
    LaunchedEffect(stream.streamId) { vm.loadPrograms(stream) }
    // isTv serves as enabled, so the delayed preview selection on row focus runs only on TV;
    // moving left out of the channel cell does nothing here.
    ChannelGuideRow(vm, stream, index + 1, startMs, startMs + GuideState.window.value * 3_600_000L, scrollState, focus, isTv, {}, onOpen)
}

/** Fileira de canais com título. */
@Composable
fun ChannelShelf(title: String, streams: List<LiveStream>, vm: LiveViewModel, startMs: Long, onOpen: (LiveStream) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(title, Modifier.padding(start = 16.dp, bottom = 4.dp), color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        LazyRow(Modifier.fillMaxWidth().padding(start = 12.dp)) {
            // Keys combine the shelf title and the channel id.
            items(streams, key = { title + it.streamId }) { stream ->
                val now = rememberNowMs()
                // A programação do canal, ou a de um dos seus sinais quando ele não tem (LoadEpgForVariants).
                val programs = produceState<List<*>>(emptyList<Program>(), stream.streamId) { LoadEpgForVariants(stream)(this) }.value
                // produceState yields List<*>, so only Program items are kept; the first one live
                // at now becomes the subtitle.
                val program = programs.filterIsInstance<Program>().firstOrNull { it.isLive(now) }
                // These tiles take no focus requester; focusing one starts the view model's
                // selection of that channel.
                ChannelTile(
                    stream, program?.title ?: "Sem programa\u00e7\u00e3o", vm, startMs,
                    vm.selectedStream.value?.streamId == stream.streamId, null, onOpen,
                ) { vm.startSelection(it) }
            }
        }
    }
}

/** Cartão de um canal: logo, nome e o programa no ar; segurar favorita. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChannelTile(
    stream: LiveStream,
    subtitle: String,
    vm: LiveViewModel,
    startMs: Long,
    selected: Boolean,
    focusRequester: FocusRequester?,
    onClick: (LiveStream) -> Unit,
    onFocus: (LiveStream) -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    // The background follows the clip, so its colour is rounded; the FocusRequester comes before
    // focusable so it targets this tile; the final padding sits inside the clickable, focusable
    // area.
    Column(
        Modifier.padding(4.dp).width(180.dp).clip(RoundedCornerShape(12.dp))
            .background(if (focused) AppColors.accent.copy(alpha = 0.32f) else if (selected) AppColors.accent.copy(alpha = 0.14f) else AppColors.surface)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.hasFocus; if (it.hasFocus) onFocus(stream) }
            .combinedClickable(onLongClick = { toggleFavorite(vm, stream) }) { onClick(stream) }
            .focusable()
            .padding(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ChannelLogo(stream.icon, stream.name, Modifier.size(46.dp, 30.dp).clip(RoundedCornerShape(6.dp)).background(Color.White.copy(alpha = 0.08f)))
            // Read from the library on each recomposition, so the heart follows toggleFavorite
            // once the tile recomposes.
            if (IptvApp.library.isFav(LiveViewModel.favKey(stream))) {
                Icon(Icons.Filled.Favorite, null, Modifier.padding(start = 8.dp).size(12.dp), Color(0xFFFF4D6D))
            }
        }
        Text(stream.name, Modifier.padding(top = 6.dp), color = AppColors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(subtitle, color = AppColors.textSecondary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** Liga ou desliga o favorito do canal e avisa (SelectionState). */
fun toggleFavorite(vm: LiveViewModel, stream: LiveStream) {
    vm.toggleFavorite(stream)
    // The state is read after the toggle, so the published flag is the channel's new favourite
    // status.
    app.ui2.SelectionState.publishState(stream.name, IptvApp.library.isFav(LiveViewModel.favKey(stream)))
}

/** Fileira de uma plataforma: filmes e séries. */
@Composable
fun PlatformShelf(row: PlatformRow, vm: LiveViewModel) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(start = 16.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            app.ui.components.PlatformLabel(row.platform, 12.sp, true)
            Text("  Em alta", color = AppColors.textSecondary, fontSize = 13.sp)
        }
        LazyRow(Modifier.fillMaxWidth().padding(start = 12.dp)) {
            // Items are addressed by position only, with no keys, so a change in the row's items
            // reuses the cards by index.
            items(row.items.size) { index -> PlatformRowItem(row.items, row.platform, row, vm)(this, index) }
        }
    }
}

/** Cartão de filme ou série de uma fileira: o foco o mostra na prévia. */
@Composable
fun PlatformCard(item: PlatformItem, position: Int, platform: String, vm: LiveViewModel) {
    val focused = remember { mutableStateOf(false) }
    // The effect exists only while the card is focused; losing focus removes it and cancels the
    // pending selection delay, and a new item key restarts it.
    if (focused.value) LaunchedEffect(item.key) { PlatformSelectDelay(vm, item, focused)() }
    val isMovie = item is PlatformItem.Movie
    // A rating written with a decimal comma is parsed after swapping it for a dot: "7,5" gives
    // 7.5; values outside 0.1 to 10.0, such as "0", and unparsable text give no score.
    val score = when (item) {
        is PlatformItem.Movie -> item.m.rating
        is PlatformItem.Show -> item.s.rating
    }?.replace(',', '.')?.toDoubleOrNull()?.takeIf { it in 0.1..10.0 }
    // onFocused raises the focus flag and the content lowers it when the row reports no focus; a
    // click sets the view model's platform item directly, without the delay.
    FocusRow(
        Modifier.padding(4.dp).width(170.dp),
        selected = vm.platformItem.value?.key == item.key,
        onFocused = { focused.value = true },
        onClick = { vm.platformItem.value = item },
    ) { f ->
        if (!f) focused.value = false
        // The label is "Filme" for a movie and "Série" for a show.
        PlatformItemCard(200.dp, item, position, isMovie, IptvApp.library, platform, if (isMovie) "Filme" else "S\u00e9rie", score, null)(this, f)
    }
}
