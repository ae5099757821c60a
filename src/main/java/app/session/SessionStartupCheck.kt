/*
 * Decides at startup whether a stored session can continue, writing the outcome into loadingState
 * and explaining it with long toasts. run restores the session quickly, then verifies it. A
 * rejected session is either recovered through ListaSite or logged out with a reason. An
 * unanswered check falls back to the ListaSite matrix and server failover, and a confirmed session
 * is matched against the matrix's server list.
 */
package app.session

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.services.ServiceLocator
import com.up10.iptv.data.Demo
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SessionStartupCheck(
    private val context: Context,
    private val loadingState: MutableState<Boolean?>,
) {
    suspend fun run(scope: CoroutineScope) {
        // Anything other than true ends the check here, leaving the value that restoreSessionFast
        // reported.
        loadingState.value = ServiceLocator.get().restoreSessionFast()
        if (loadingState.value != true) return

        // verifySession is treated as three-way: false means rejected, null means no answer, and
        // true means confirmed.
        val valida = ServiceLocator.get().verifySession()
        if (valida == false) {
            val authFail = ServiceLocator.get().lastFailWasAuth
            // A successful recuperarConta() keeps the account, so there is no logout and
            // loadingState stays true.
            if (ListaSite.recuperarConta()) {
                Toast.makeText(context, "Seus dados de acesso foram atualizados.", Toast.LENGTH_LONG).show()
                return
            }
            // Read before logout(), so forgetAccount gets the server the rejected session used;
            // forgetAccount runs only for auth failures with a known server.
            val savedServer = ServiceLocator.get().credentials?.server
            ServiceLocator.get().logout()
            loadingState.value = false
            if (authFail && savedServer != null) {
                ServiceLocator.get().forgetAccount(savedServer)
            }
            // Order matters, and authFail beats every sale mode; with authFail and vendaNoApp
            // false but porCodigo true, the activation-code message is shown.
            val msg = when {
                authFail ->
                    "Seu usuário ou senha foram alterados. Digite os novos dados de acesso."
                ListaSite.vendaNoApp ->
                    "Sua lista venceu. Toque em \"Comprar pacote\" para renovar com Pix."
                ListaSite.porCodigo ->
                    "Seu acesso terminou. Digite um código de ativação para continuar assistindo."
                ListaSite.enabled ->
                    "Sua lista venceu. Fale com a sua loja para renovar."
                else ->
                    "Sua sessão expirou. Entre novamente."
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            return
        }

        if (valida == null) {
            // Verificação sem resultado: confere a matriz e tenta o failover de servidor.
            val saved = ServiceLocator.get().credentials
            // Only an explicit NaoAutorizado ends the session here; otherwise loadingState stays
            // true, and the failover toast appears only for a non-null result.
            if (saved != null && ListaSite.servidor(saved.username) is ListaSite.Servidor.NaoAutorizado) {
                ServiceLocator.get().logout()
                loadingState.value = false
                Toast.makeText(
                    context,
                    "Cliente não autorizado. Procure a sua revenda IPTV.",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            if (ServiceLocator.get().failover() != null) {
                Toast.makeText(context, "Servidor atualizado. Conectado de novo.", Toast.LENGTH_LONG).show()
            }
            return
        }

        // A matriz (ListaSite) define os servidores da conta: se não autorizado,
        // desloga; se o servidor salvo saiu da lista, troca de servidor.
        val current = ServiceLocator.get().credentials
        if (current != null) {
            val r = ListaSite.servidor(current.username)
            if (r is ListaSite.Servidor.NaoAutorizado) {
                ServiceLocator.get().logout()
                loadingState.value = false
                Toast.makeText(
                    context,
                    "Cliente não autorizado. Procure a sua revenda IPTV.",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            // Compara o servidor salvo com as URLs normalizadas da matriz atual.
            if (r is ListaSite.Servidor.Ok) {
                val urls = r.urls.map {
                    ServiceLocator.get().normalizeUrl(it)
                }
                // Membership is tested against the normalized URLs, but trocarServidor receives
                // the raw r.urls; other servidor results leave the server unchanged.
                if (current.server !in urls) {
                    ServiceLocator.get().trocarServidor(r.urls)
                }
            }
        }

        // Checagem em background para esta conta; não bloqueia.
        if (current != null) {
            // run does not wait for ensureFreeBonus and goes straight on to the expiry warning.
            scope.launch {
                ServiceLocator.get()
                    .ensureFreeBonus(current.username, isDemo = Demo.ativo)
            }
        }

        // Avisa desde 2 dias antes do vencimento. Fora da janela no-op.
        val dias = ListaSite.diasRestantes()
        // Reached only with a confirmed, authorized session; dias 2 gives "vence em 2 dia(s)", and
        // 0 or below gives "vence hoje".
        if (ListaSite.enabled && dias != null && dias <= 2) {
            val quando = if (dias <= 0) "Sua lista vence hoje" else "Sua lista vence em $dias dia(s)"
            val comoRenovar = when {
                ListaSite.vendaNoApp -> " · Configurações › Renovar lista"
                ListaSite.porCodigo -> " · Configurações › Ativar código"
                else -> " · fale com a sua loja"
            }
            Toast.makeText(context, "$quando$comoRenovar", Toast.LENGTH_LONG).show()
        }
    }
}
