/*
 * Opens an M3U list through the repository and reports the outcome through the given state
 * holders, then clears pending and calls loadSavedLists whatever the result.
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
    epg: String,
    success: MutableState<Boolean>,
    message: MutableState<String>,
    linkField: MutableState<String>,
    nameField: MutableState<String>,
    pending: MutableState<String?>,
    savedServers: MutableState<List<String>>,
    savedM3u: MutableState<List<IptvRepository.SavedM3u>>,
    reloadTick: MutableIntState,
) {
    // Any exception from loginM3u lands in onFailure, whose message falls back to a fixed text
    // when the error carries none.
    runCatching {
        repository.loginM3u(link = url, name = name, epg = epg)
    }.onSuccess {
        success.value = true
        // The list name is only shown when it is not blank.
        message.value = "Lista M3U em uso${if (name.isBlank()) "" else ": $name"}. Os canais, filmes e séries foram recarregados."
        nameField.value = ""
        linkField.value = ""
    }.onFailure {
        success.value = false
        message.value = it.message ?: "Não foi possível abrir a lista M3U"
    }
    pending.value = null
    loadSavedLists(repository, savedServers, savedM3u, reloadTick)
}
