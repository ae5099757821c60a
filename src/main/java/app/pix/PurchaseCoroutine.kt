/*
 * Runs one Play purchase for a plan and turns its outcome into screen state: a bought token is
 * activated through PlayLicenca.ativar, a cancel only ends processing, and an error shows its
 * message.
 */
package app.pix

import com.up10.iptv.data.LojaGoogle
import com.up10.iptv.data.PlayLicenca
import android.app.Activity
import androidx.compose.runtime.MutableState

suspend fun purchaseCoroutine(
    loja: LojaGoogle,
    activity: Activity,
    plano: LojaGoogle.Plano,
    sucesso: MutableState<Boolean>,
    feedback: MutableState<String?>,
    processando: MutableState<Boolean>,
) {
    val resultado = loja.comprar(activity, plano.id)
    when (resultado) {
        is LojaGoogle.Resultado.Comprou -> applyActivationResult(
            sucesso,
            feedback,
            processando,
            PlayLicenca.ativar(resultado.token)
        )

        // Cancelar a compra não é um erro: não mostra mensagem.
        LojaGoogle.Resultado.Cancelou -> processando.value = false
        is LojaGoogle.Resultado.Erro -> {
            // This mirrors applyActivationResult, but shows the store's own message directly.
            sucesso.value = false
            feedback.value = resultado.mensagem
            processando.value = false
        }
    }
}
