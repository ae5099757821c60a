/*
 * View model of the live TV section and of its guide. It holds the live sections from the
 * repository (IptvRepository.liveSections, categories with their channels): ChannelListLoader
 * builds them into the guide's sections (the favourites first, then the panel's), and
 * ChannelListLoader2 derives the visible ones (parental filter) and the search results. The
 * selection (open category, selected and previewed channel, chosen programme), the guide grid's
 * programmes per channel (epgGrids, filled by GridEpgLoader under the mutex) and the open and play
 * operations the guide calls live here too.
 */
package app.epg

import android.content.Context
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player2.PlayerLauncher
import com.up10.iptv.IptvApp
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.ContentRules
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.PlatformItem
import com.up10.iptv.data.Program
import com.up10.iptv.data.RecentChannels
import com.up10.iptv.data.Section
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class LiveViewModel : ViewModel() {
    val repository = IptvApp.repository

    /** Monta as URLs dos canais (liveUrl). */
    val api get() = repository

    /** Uma carga de grade de EPG por vez (GridEpgLoader). */
    val mutex = Mutex()

    /** Seções do painel como vieram do repositório (Todos primeiro). */
    val liveSections = mutableStateOf<List<Section<LiveStream>>?>(null)

    /** Seções do guia: Favoritos, depois as do painel (ChannelListLoader). */
    val sections = mutableStateOf<List<Section<LiveStream>>>(emptyList())

    /** Seções visíveis: as do guia depois do controle parental. */
    @Suppress("UNCHECKED_CAST")
    private val visibleSections = derivedStateOf { ChannelListLoader2(this, 5)() as List<Section<LiveStream>> }

    /** Resultado da busca por nome ou número, null sem busca. */
    @Suppress("UNCHECKED_CAST")
    private val searchResults = derivedStateOf { ChannelListLoader2(this, 4)() as List<LiveStream>? }

    val query = mutableStateOf("")
    /** Categoria aberta (0 = Favoritos); tabIndex é o mesmo estado. */
    val selectedSectionIndex = mutableIntStateOf(0)
    val tabIndex get() = selectedSectionIndex
    val focusRequestCount = mutableIntStateOf(0)
    val selectedStream = mutableStateOf<LiveStream?>(null)
    val previewState = mutableStateOf<LiveStream?>(null)
    val currentProgram = mutableStateOf<Program?>(null)
    val pendingProgram = mutableStateOf<Program?>(null)
    val pendingStream = mutableStateOf<Pair<LiveStream, Program>?>(null)
    val pendingIndex = mutableStateOf<Int?>(null)
    val platformItem = mutableStateOf<PlatformItem?>(null)

    /** Programação da grade por canal (streamId). */
    val epgGrids = mutableStateMapOf<Int, List<Program>>()
    val programsByStream get() = epgGrids
    val cache get() = epgGrids
    private val requested = HashSet<Int>()

    /** Fonte, janela e versão do guia externo com que a grade foi carregada (SyncEpgEffect). */
    var syncedEpg: Any? = null

    private val loaded = mutableStateOf(false)
    val isLoaded: Boolean get() = loaded.value

    init {
        // Posted, not run at once: created while the live section composes, the catalogue that the
        // sign-in cached would otherwise be written inside that composition's snapshot, before
        // ChannelListLoader reads it off the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            val raw = runCatching { repository.liveSections() }.getOrDefault(emptyList())
            liveSections.value = raw
            ChannelListLoader(this@LiveViewModel)(raw.firstOrNull()?.items.orEmpty())
            loaded.value = true
        }
    }

    /** As seções do guia com os canais agrupados por sinal e sem os adultos, se pedido. */
    @Suppress("UNCHECKED_CAST")
    fun buildSections(channels: List<LiveStream>, groupChannels: Boolean, hideAdult: Boolean): List<Section<LiveStream>> =
        (ChannelListLoader2(this, 3)() as List<Section<LiveStream>>).map { s ->
            val items = s.items.filter { !hideAdult || !ContentRules.isAdultName(it.name) }
            s.copy(items = if (groupChannels) ChannelGroups.group(items) else items)
        }

    fun sections(): List<Section<LiveStream>> = visibleSections.value
    fun sectionList(): List<Section<LiveStream>> = sections()
    fun currentSections(): List<Section<LiveStream>> = sections()
    val categories: List<Section<LiveStream>> get() = sections()

    /** Canais da categoria aberta, ou o resultado da busca. */
    val channels: List<LiveStream>
        get() = searchResults.value ?: sections().getOrNull(selectedSectionIndex.intValue)?.items.orEmpty()

    fun visibleItems(): List<LiveStream> = channels
    fun visibleStreams(): List<LiveStream> = channels

    fun selectedStream(): LiveStream? = selectedStream.value
    fun previewStream(): LiveStream? = previewState.value

    /** O canal na prévia é o que está "tocando" no guia. */
    fun playingStream(): LiveStream? = previewState.value

    fun setSearchQuery(q: String) { query.value = q }

    fun selectSection(index: Int) {
        selectedSectionIndex.intValue = index
    }

    /** Categoria trancada pelo controle parental. */
    fun isSectionLocked(index: Int): Boolean =
        Parental.active && Parental.isLocked("live", sections().getOrNull(index)?.category?.id)

    /** Canal de categoria trancada pelo controle parental. */
    fun isParentalLocked(stream: LiveStream): Boolean = Parental.active && Parental.isLocked("live", stream.categoryId)

    fun startSelection(stream: LiveStream?) { selectedStream.value = stream }

    fun selectProgram(program: Program?) { currentProgram.value = program }

    /** Seleciona o primeiro canal da categoria aberta, se a seleção não está nela. */
    fun selectFirstItem() {
        if (channels.none { it.streamId == selectedStream()?.streamId }) startSelection(channels.firstOrNull())
    }

    /** Pede a grade de EPG do canal uma vez (GridEpgLoader). */
    fun loadPrograms(stream: LiveStream) {
        if (!requested.add(stream.streamId)) return
        viewModelScope.launch(block = GridEpgLoader(stream.streamId, this))
    }

    /** Recarrega as grades já pedidas (nova fonte ou janela do guia). */
    fun reloadPrograms() {
        val ids = requested.toList()
        requested.clear()
        epgGrids.clear()
        for (id in ids) channels.firstOrNull { it.streamId == id }?.let { loadPrograms(it) }
    }

    /** Canais do guia da vitrine: os da categoria aberta. */
    fun getGuideRows(): List<LiveStream> = channels

    /** Canal trancado à espera do PIN para abrir (ChannelsContent mostra o PinDialog). */
    val pinStream = mutableStateOf<LiveStream?>(null)

    /** O canal de número [number] na lista completa do painel. */
    fun streamByNumber(number: Int): LiveStream? =
        liveSections.value?.firstOrNull()?.items?.firstOrNull { it.num == number }

    /** Vai ao canal no guia: abre a categoria em que ele está, seleciona e põe na prévia; um trancado pede o PIN antes. */
    fun jumpTo(stream: LiveStream, pinOk: Boolean = false) {
        if (!pinOk && isParentalLocked(stream)) { pinStream.value = stream; return }
        val list = sections()
        val index = if (channels.any { it.streamId == stream.streamId }) selectedSectionIndex.intValue
        else list.indexOfFirst { s -> s.category.id != "fav" && s.items.any { it.streamId == stream.streamId } }
        if (index >= 0) selectSection(index)
        startSelection(stream)
        previewState.value = stream
    }

    fun programAt(streamId: Int, nowMs: Long): Program? =
        epgGrids[streamId]?.firstOrNull { it.isLive(nowMs) } ?: epgGrids[streamId]?.firstOrNull { it.startMs > nowMs }

    fun toggleFavorite(stream: LiveStream) {
        IptvApp.library.toggleFav(favKey(stream))
        val all = liveSections.value?.firstOrNull()?.items.orEmpty()
        sections.value = buildSections(all, IptvApp.settings.groupChannels, IptvApp.settings.hideAdult)
    }

    /** Abre o canal no player com a lista da categoria aberta; guarda como último e recente. */
    fun playStream(context: Context, stream: LiveStream) {
        val list = sections()
        var section = selectedSectionIndex.intValue
        var index = list.getOrNull(section)?.items?.indexOfFirst { it.streamId == stream.streamId } ?: -1
        if (index < 0) {
            section = list.indexOfFirst { s -> s.items.any { it.streamId == stream.streamId } }
            index = list.getOrNull(section)?.items?.indexOfFirst { it.streamId == stream.streamId } ?: -1
        }
        if (index < 0) return
        RecentChannels.INSTANCE.add(stream.streamId)
        runCatching { IptvApp.instance.getSharedPreferences("ultimo_canal", 0).edit().putInt("id", stream.streamId).apply() }
        previewState.value = stream
        PlayerLauncher.playChannelList(context, list, section, index)
    }

    fun openPlayer(context: Context, stream: LiveStream) = playStream(context, stream)

    /** Tela cheia do canal da prévia. */
    fun openFullscreen(context: Context) { previewStream()?.let { playStream(context, it) } }

    fun showGuideFor(context: Context, stream: LiveStream) {
        startSelection(stream)
        previewState.value = stream
    }

    companion object {
        fun favKey(stream: LiveStream): String = "live:${stream.streamId}"
        fun recordingKey(stream: LiveStream): String = favKey(stream)
    }
}
