/*
 * Coroutine body that reads the code state from ListaSite and swaps in the trial code when there
 * is no account but a trial is allowed. It then clears loading and branches on the result. A valid
 * account fills the user and password states and goes to validateAndLogin. Otherwise only the
 * message is set, and the no-account case also raises trialFlag.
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

internal class LoginCodeCoroutine(
    private val context: SoftwareKeyboardController?,
    private val callback: () -> Unit,
    private val prefs: MutableIntState,
    private val loadingState: MutableState<Boolean>,
    private val userState: MutableState<String>,
    private val passState: MutableState<String>,
    private val codeState: MutableState<String>,
    private val accountState: MutableState<String>,
    private val messageState: MutableState<String?>,
    private val errorState: MutableState<Boolean>,
    private val expiryState: MutableState<String>,
    private val linkState: MutableState<String>,
    private val activeState: MutableState<Job?>,
    private val testState: MutableState<String>,
    private val trialFlag: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val view: View,
    private val repository: IptvRepository,
    private val navigator: FocusManager,
    private val handler: FocusRequester,
    private val isTrial: Boolean,
    private val isActive: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        var codigo = ListaSite.codigoInfo()
        // Without an account but with a trial available, ask for the trial code instead.
        if (codigo is ListaSite.Codigo.SemConta && codigo.teste) {
            codigo = ListaSite.codigoTeste()
        }
        // Cleared before branching, so every outcome, an error included, ends the loading state.
        loadingState.value = false
        when (codigo) {
            is ListaSite.Codigo.Ok -> {
                val conta = codigo.conta
                userState.value = conta.user
                passState.value = conta.pass
                if (!conta.ativado) {
                    // Only an inactive account gets the long Toast; an ate of X gives "Teste
                    // grátis liberado até X!", and a null ate gives no suffix.
                    val suffix = conta.ate?.let { " até $it" } ?: ""
                    Toast.makeText(view.context, "Teste grátis liberado" + suffix + "!", 1).show()
                }
                // User and pass are set first, so validateAndLogin receives those state holders
                // already filled.
                validateAndLogin(context, callback, prefs, codeState, accountState, messageState, errorState, expiryState, linkState, activeState, testState, userState, passState, scope, view, repository, navigator, handler, true, isTrial, isActive)
            }
            is ListaSite.Codigo.SemConta -> {
                messageState.value = "Seu acesso terminou. Digite um código de ativação para continuar assistindo."
                // Reached when teste was false, or when codigoTeste itself returned SemConta.
                trialFlag.value = true
            }
            is ListaSite.Codigo.Erro -> {
                messageState.value = codigo.msg
            }
        }
    }
}
