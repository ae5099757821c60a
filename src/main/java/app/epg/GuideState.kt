/*
 * State the guide's pieces share without holding the view model: the EPG source and window that
 * GuideScreenContent's sync effect follows and, through the guide's view
 * model while the guide is shown, the open category, the channel playing in the preview and the
 * category names of the channel rows. The marked channel is the last one watched.
 */
package app.epg

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.RecentChannels

object GuideState {
    /** Versão da programação: muda quando o EPG é recarregado. */
    val source = derivedStateOf { IptvApp.repository.catalogVersion }

    /** Horas de programação que o guia mostra a partir do início. */
    val window = mutableStateOf(24)

    /** O view model do guia mostrado. */
    var model: LiveViewModel? = null

    /** Último canal assistido. */
    fun isMarked(stream: LiveStream): Boolean = RecentChannels.ids.firstOrNull() == stream.streamId

    fun categoryName(categoryId: String?): String =
        model?.liveSections?.value?.firstOrNull { it.category.id == categoryId }?.category?.name.orEmpty()

    /** A linha mostra a categoria do canal quando a lista mistura categorias (favoritos, todos, busca). */
    fun showCategory(): Boolean {
        val vm = model ?: return true
        val id = vm.sections().getOrNull(vm.selectedSectionIndex.intValue)?.category?.id
        return id == "fav" || id == "all" || vm.query.value.isNotBlank()
    }

    fun playingStream(): LiveStream? = model?.playingStream()

    /** O programa que começa em [startMs] está no ar no canal que toca no guia. */
    fun isPlaying(streamId: Int, startMs: Long): Boolean {
        val now = System.currentTimeMillis()
        return playingStream()?.streamId == streamId &&
            model?.epgGrids?.get(streamId)?.any { it.startMs == startMs && it.isLive(now) } == true
    }
}
