/*
 * Attempts a server login through the repository and reports the outcome through the given state
 * holders, then clears the selection and passes the category and item states and onDone on to
 * loadSavedLists.
 */
package app.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository

suspend fun loginCoroutine(
    repository: IptvRepository,
    server: String,
    username: String,
    password: String,
    isLoading: MutableState<Boolean>,
    statusMessage: MutableState<String>,
    movieList: MutableState<String>,
    channelList: MutableState<String>,
    seriesList: MutableState<String>,
    selectedItem: MutableState<String?>,
    categoryState: MutableState<List<String>>,
    itemState: MutableState<List<IptvRepository.SavedM3u>>,
    onDone: MutableIntState,
) {
    // runCatching routes any exception thrown by login into onFailure, so the code after the chain
    // always runs.
    runCatching {
        repository.login(serverUrl = server, user = username, pass = password)
    }.onSuccess {
        isLoading.value = true
        statusMessage.value = "Conectado em $server como $username. As listas de canais, filmes e séries foram recarregadas."
        channelList.value = ""
        movieList.value = ""
        seriesList.value = ""
    }.onFailure {
        isLoading.value = false
        statusMessage.value = it.message ?: "Não foi possível conectar"
    }
    // The saved lists are reloaded whether or not the login succeeded.
    selectedItem.value = null
    loadSavedLists(repository, categoryState, itemState, onDone)
}
