/*
 * Coroutine body that requests a free trial from ListaSite and clears the loading flag. On success
 * it fills the user and password states, nulls emptyState, shows a long Toast and passes the
 * states on to validateAndLogin. On failure it only writes resp.erro into the message state.
 */
package app.ui.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import android.view.View
import android.widget.Toast
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class TesteLoginCoroutine(
    private val context: SoftwareKeyboardController?,
    private val callback: () -> Unit,
    private val prefs: MutableIntState,
    private val loadingState: MutableState<Boolean>,
    private val userState: MutableState<String>,
    private val passState: MutableState<String>,
    private val emptyState: MutableState<String?>,
    private val codeState: MutableState<String>,
    private val accountState: MutableState<String>,
    private val messageState: MutableState<String?>,
    private val errorState: MutableState<Boolean>,
    private val expiryState: MutableState<String>,
    private val linkState: MutableState<String>,
    private val activeState: MutableState<Job?>,
    private val testState: MutableState<String>,
    private val scope: CoroutineScope,
    private val view: View,
    private val repository: IptvRepository,
    private val navigator: FocusManager,
    private val handler: FocusRequester,
    private val isTrial: Boolean,
    private val isActive: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val resp = ListaSite.teste()
        loadingState.value = false
        if (resp.ok) {
            // A missing username or password field becomes an empty string rather than null, so on
            // success these states always hold text.
            userState.value = resp.str("username") ?: ""
            passState.value = resp.str("password") ?: ""
            emptyState.value = null
            val ate = resp.str("ate")
            // The suffix appears only when the response carries ate; an ate of X gives "Teste
            // grátis liberado até X!".
            Toast.makeText(view.context, "Teste grátis liberado" + (if (ate != null) " até $ate" else "") + "!", 1).show()
            validateAndLogin(context, callback, prefs, codeState, accountState, messageState, errorState, expiryState, linkState, activeState, testState, userState, passState, scope, view, repository, navigator, handler, true, isTrial, isActive)
        } else {
            messageState.value = resp.erro
        }
    }
}
