/*
 * Runs repository.testServer with the URL read from urlState at call time and the user and
 * password fixed at construction, then writes the outcome into the caller's states. It suspends,
 * so it must be called from a coroutine.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Tests the server at the current URL with the given credentials and
 * publishes the outcome to the dialog states.
 */
class TestServerCoroutine(
    val repository: IptvRepository,
    val user: String,
    val password: String,
    val urlState: MutableState<String>,
    val success: MutableState<Boolean>,
    val message: MutableState<String?>,
    val pending: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val url = urlState.value
        val result = repository.testServer(url, user, password)
        result.onSuccess { text ->
            setBooleanState(success, true)
            message.value = text
        }
        result.exceptionOrNull()?.let { error ->
            setBooleanState(success, false)
            message.value = error.message
        }
        // Runs after either outcome, so pending always ends null.
        pending.value = null
    }
}
