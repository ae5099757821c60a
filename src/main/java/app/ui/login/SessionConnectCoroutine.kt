/*
 * Runs the login flow, starting RetryCoroutine and the delayed activation-status switch alongside
 * it on the given scope. With auto set, ListaSite.servidor can block the attempt with a message
 * before repository.login runs. Success moves statusAtivacao through 2 and 3 and then calls
 * onLogin. Failures write a message into servidor, unlock typing and request focus.
 */
package app.ui.login

import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import com.up10.iptv.data.builtInServers
import com.up10.iptv.data.knownServers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/** Conecta a sessão (login), com verificação de ativação automática, servidores salvos e foco da tela de login. */
class SessionConnectCoroutine(
    private val auto: Boolean,
    private val focusUsuario: FocusManager,
    private val krootView: SoftwareKeyboardController?,
    private val view: View,
    private val statusAtivacao: MutableIntState,
    private val usuario: MutableState<String>,
    private val servidor: MutableState<String?>,
    private val lockTyping: MutableState<Boolean>,
    private val requisitarFocoUsuario: FocusRequester,
    private val senha: MutableState<String>,
    private val repository: IptvRepository,
    private val pin: MutableState<String>,
    private val salvarLogin: Boolean,
    private val onLogin: () -> Unit,
    private val mostrarSoCodigo: Boolean,
) {

    suspend fun run(scope: CoroutineScope) {
        scope.launch {
            RetryCoroutine(focusUsuario, krootView, view)(this)
        }

        // Kept as a Job so that both the blocked path and the end of the login attempt can cancel
        // the pending switch to 1.
        val bootAtivacao = scope.launch {
            StartupDelayTask(statusAtivacao).run()
        }

        if (auto) {
            val bootUsuario = usuario.value.trim()
            val statusServidor = ListaSite.servidor(bootUsuario)

            // SemUrl and SemResposta block only when knownServers() is empty; with any known
            // server the flow goes on to the login attempt.
            val mensagemBloqueio: String? = when (statusServidor) {
                ListaSite.Servidor.NaoAutorizado ->
                    "Cliente não autorizado. Procure a sua revenda IPTV."
                ListaSite.Servidor.SemUrl -> {
                    if (knownServers().isEmpty())
                        "Servidor ainda não configurado. Fale com a sua revenda."
                    else null
                }
                ListaSite.Servidor.SemResposta -> {
                    if (knownServers().isEmpty())
                        "Não foi possível falar com o servidor de ativação. Confira a internet e tente de novo."
                    else null
                }
                is ListaSite.Servidor.Ok -> null
            }

            if (mensagemBloqueio == null) {
                // On the unblocked auto path, senha is replaced with the first built-in server
                // before logging in.
                senha.value = builtInServers().first()
            } else {
                // Bloqueado: mostra a mensagem e devolve o foco sem tentar o login.
                bootAtivacao.cancel()
                servidor.value = mensagemBloqueio
                lockTyping.value = false
                kotlinx.coroutines.delay(150)
                runCatching { requisitarFocoUsuario.requestFocus() }
                return
            }
        }

        // Example: the first login fails, salvarLogin is true and the saved servers are A and B,
        // with A equal to the normalized senha. A is skipped and B is tried; if B succeeds, senha
        // becomes B and the result counts as a success.
        val resultado = runCatching {
            repository.login(
                senha.value,
                usuario.value.trim(),
                pin.value.trim(),
            )
        }.recoverCatching { erro ->
            if (!salvarLogin) throw erro
            // Tenta os outros servidores salvos; se nenhum aceitar, mantém o erro original.
            val alternativo = repository.savedServers()
                .filter { it != repository.normalizeUrl(senha.value) }
                .firstOrNull { url ->
                    runCatching {
                        repository.login(url, usuario.value.trim(), pin.value.trim())
                    }.isSuccess
                } ?: throw erro
            senha.value = alternativo
        }

        // Stops the delayed 0-to-1 switch from firing once the attempt has finished, whatever the
        // outcome.
        bootAtivacao.cancel()

        if (resultado.isSuccess) {
            statusAtivacao.intValue = 2
            if (auto) {
                scope.launch {
                    LinkAccountCoroutine(usuario, pin)(this)
                }
            }
            // If loading takes over 20 seconds, the wait ends and the login goes on to
            // statusAtivacao 3 and onLogin.
            withTimeoutOrNull(20000) {
                LiveSectionsLoader(repository).invoke()
            }
            statusAtivacao.intValue = 3
            delay(250)
            onLogin()
            return
        }

        // Only a failed result reaches here; its message, or a fallback text, goes into servidor.
        val err = resultado.exceptionOrNull() ?: return
        servidor.value = err.message ?: "Falha ao conectar ao servidor"
        // For auto logins whose error mentions Expired, the raw message is replaced, checking
        // ListaSite.vendaNoApp before mostrarSoCodigo.
        if (auto &&
            (err.message ?: "").contains("Expired", ignoreCase = true)
        ) {
            servidor.value =
                if (ListaSite.vendaNoApp) {
                    "Sua lista venceu. Toque em \"Comprar pacote\" para renovar com Pix."
                } else if (mostrarSoCodigo) {
                    "Seu acesso terminou. Digite um código de ativação para continuar assistindo."
                } else {
                    "Sua lista venceu. Fale com a sua loja para renovar."
                }
        }

        lockTyping.value = false
        kotlinx.coroutines.delay(150)
        // runCatching keeps any failure of the focus request from escaping run.
        runCatching { requisitarFocoUsuario.requestFocus() }
    }
}
