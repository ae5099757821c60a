/*
 * Typing in the server dialog's address field: keeps the text, clears the last test's result and
 * message, and fills user and password from the account saved for that address, if any.
 */
package app.forms

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository

class UrlInputHandler(
    private val repository: IptvRepository,
    private val userState: MutableState<String>,
    private val passState: MutableState<String>,
    private val urlState: MutableState<String>,
    private val isSuccess: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val variant: Int,
) : (String) -> Unit {
    override fun invoke(value: String) {
        urlState.value = value
        isSuccess.value = false
        messageState.value = null
        runCatching { repository.accountFor(value) }.getOrNull()?.let { (user, pass) ->
            userState.value = user
            passState.value = pass
        }
    }
}
