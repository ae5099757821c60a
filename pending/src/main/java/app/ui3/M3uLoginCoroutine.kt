/*
 * Opens an M3U list through the repository and reports the outcome through the given state
 * holders, then clears the selection and calls loadSavedLists whatever the result.
 */
package app.ui3

import R.h0_2
import R.i0_2
import com.up10.iptv.data.IptvRepository

suspend fun m3uLoginCoroutine(
    repository: IptvRepository,
    url: String,
    name: String,
    userAgent: String,
    isLoading: i0_2<Boolean>,
    statusMessage: i0_2<String>,
    movieList: i0_2<String>,
    channelList: i0_2<String>,
    selectedItem: i0_2<Any?>,
    categoryState: i0_2<Any?>,
    itemState: i0_2<Any?>,
    onDone: h0_2,
) {
    // Any exception from loginM3u lands in onFailure, whose message falls back to a fixed text
    // when the error carries none.
    runCatching {
        repository.loginM3u(url = url, name = name, userAgent = userAgent)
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
