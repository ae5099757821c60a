/*
 * Runs one M3U login attempt and steps the shared playlistHandle status along with it. A
 * StartupDelayTask launched in scope may set status 1 while loginM3u is pending, and it is
 * cancelled once loginM3u returns. On success the status moves to 2, the live sections load, the
 * status becomes 3 and onDone is called after 250 ms. On failure the message is stored, loading is
 * cleared and target gets focus back.
 */
package app.ui.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.loginM3u
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class M3uLoginTask(
    private val playlistHandle: MutableIntState,
    private val repository: IptvRepository,
    private val urlState: MutableState<String>,
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val onDone: () -> Unit,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val target: FocusRequester,
) {
    suspend fun run(scope: CoroutineScope) {
        val connectingJob = scope.launch { StartupDelayTask(playlistHandle).run() }
        val result = runCatching {
            repository.loginM3u(
                urlState.value.trim(),
                usernameState.value,
                passwordState.value
            )
        }
        connectingJob.cancel()
        result.onSuccess {
            playlistHandle.intValue = 2
            // The loader's own failures stay inside its Result, so the status still reaches 3 when
            // the sections fetch fails.
            withTimeoutOrNull(20_000) { LiveSectionsLoader(repository).invoke() }
            playlistHandle.intValue = 3
            delay(250)
            onDone()
        }.onFailure { e ->
            errorState.value = e.message ?: "N\u00e3o foi poss\u00edvel abrir a lista M3U"
            loadingState.value = false
            delay(150)
            runCatching { target.requestFocus() }
        }
    }
}
