/*
 * Callback that takes an account from ListaSite, clears the loading flag and copies its user and
 * password into the given states. It then resets emptyStateOut to null and hands every state to
 * validateAndLogin with the true flag.
 */
package app.ui.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import android.view.View
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LoginAccountHandler(
    private val context: SoftwareKeyboardController?,
    private val callback: () -> Unit,
    private val prefs: MutableIntState,
    private val loadingState: MutableState<Boolean>,
    private val userStateOut: MutableState<String>,
    private val passStateOut: MutableState<String>,
    private val emptyStateOut: MutableState<String?>,
    private val codeStateOut: MutableState<String>,
    private val accountStateOut: MutableState<String>,
    private val stateOut: MutableState<Boolean>,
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
) : (ListaSite.ContaCodigo) -> Unit {
    /**
     * Not a suspend function, so the states change at once on the calling thread.
     */
    override fun invoke(conta: ListaSite.ContaCodigo) {
        loadingState.value = false
        userStateOut.value = conta.user
        passStateOut.value = conta.pass
        // Nulled before the hand-off; the same holder goes to validateAndLogin as its sixth
        // argument, with stateOut next, so it arrives there cleared.
        emptyStateOut.value = null
        validateAndLogin(context, callback, prefs, codeStateOut, accountStateOut, emptyStateOut, stateOut, expiryState, linkState, activeState, testState, userStateOut, passStateOut, scope, view, repository, navigator, handler, true, isTrial, isActive)
    }
}
