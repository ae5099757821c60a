/*
 * Attempts a server login through the repository and reports the outcome through the given state
 * holders, then clears the selection and passes the category and item states and onDone on to
 * loadSavedLists.
 */
package app.ui3

import R.h0_2
import R.i0_2
import com.up10.iptv.data.IptvRepository

suspend fun loginCoroutine(
    repository: IptvRepository,
    server: String,
    username: String,
    password: String,
    isLoading: i0_2<Boolean>,
    statusMessage: i0_2<String>,
    movieList: i0_2<String>,
    channelList: i0_2<String>,
    seriesList: i0_2<String>,
    selectedItem: i0_2<Any?>,
    categoryState: i0_2<Any?>,
    itemState: i0_2<Any?>,
    onDone: h0_2,
) {
    // runCatching routes any exception thrown by login into onFailure, so the code after the chain
    // always runs.
    runCatching {
        repository.login(server = server, username = username, password = password)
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
