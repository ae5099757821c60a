/*
 * Attempts a server login through the repository and reports the outcome through the given state
 * holders, then clears pending and passes savedServers, savedM3u and reloadTick on to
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
    success: MutableState<Boolean>,
    message: MutableState<String>,
    serverField: MutableState<String>,
    userField: MutableState<String>,
    passField: MutableState<String>,
    pending: MutableState<String?>,
    savedServers: MutableState<List<String>>,
    savedM3u: MutableState<List<IptvRepository.SavedM3u>>,
    reloadTick: MutableIntState,
) {
    // runCatching routes any exception thrown by login into onFailure, so the code after the chain
    // always runs.
    runCatching {
        repository.login(serverUrl = server, user = username, pass = password)
    }.onSuccess {
        success.value = true
        message.value = "Conectado em $server como $username. As listas de canais, filmes e séries foram recarregadas."
        userField.value = ""
        serverField.value = ""
        passField.value = ""
    }.onFailure {
        success.value = false
        message.value = it.message ?: "Não foi possível conectar"
    }
    // The saved lists are reloaded whether or not the login succeeded.
    pending.value = null
    loadSavedLists(repository, savedServers, savedM3u, reloadTick)
}
