/*
 * Opens an M3U list through the repository and reports the outcome through the given state
 * holders, then clears the selection and calls loadSavedLists whatever the result.
 */
package app.ui3

import com.up10.iptv.data.loginM3u
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository

suspend fun m3uLoginCoroutine(
    repository: IptvRepository,
    url: String,
    name: String,
    userAgent: String,
    isLoading: MutableState<Boolean>,
    statusMessage: MutableState<String>,
    movieList: MutableState<String>,
    channelList: MutableState<String>,
    selectedItem: MutableState<String?>,
    categoryState: MutableState<List<String>>,
    itemState: MutableState<List<IptvRepository.SavedM3u>>,
    onDone: MutableIntState,
) {
    // Any exception from loginM3u lands in onFailure, whose message falls back to a fixed text
    // when the error carries none.
    runCatching {
        repository.loginM3u(link = url, name = name, epg = userAgent)
    }.onSuccess {
        isLoading.value = true
        // The list name is only shown when it is not blank.
        statusMessage.value = "Lista M3U em uso${if (name.isBlank()) "" else ": $name"}. Os canais, filmes e séries foram recarregados."
        channelList.value = ""
        movieList.value = ""
    }.onFailure {
        isLoading.value = false
        statusMessage.value = it.message ?: "Não foi possível abrir a lista M3U"
    }
    selectedItem.value = null
    loadSavedLists(repository, categoryState, itemState, onDone)
}
