/*
 * Publishes site info into infoState before fetching the account record, so the info shows even
 * while that second call is pending; it then may prefill the login fields.
 */
package app.ui.login

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.ListaSite

class LoadSiteInfoTask(
    private val infoState: MutableState<ListaSite.Resp?>,
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
) {
    suspend fun run() {
        val info = ListaSite.info()
        infoState.value = info
        val conta = ListaSite.conta()
        // Missing fields become empty strings, which then fail the blank checks below.
        val username = conta.str("username").orEmpty()
        val password = conta.str("password").orEmpty()
        // Prefill the credentials only when the user has not typed a username yet
        if (conta.ok && username.isNotBlank() && password.isNotBlank() && usernameState.value.isBlank()) {
            usernameState.value = username
            passwordState.value = password
        }
    }
}
