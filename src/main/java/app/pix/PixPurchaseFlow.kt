/*
 * Starts a Pix purchase for the selected package, then polls the order every five seconds. Each
 * stage is written into the shared states the dialog reads: status goes from gerando to erro or
 * aguardando, then follows the server's estado.
 */
package app.pix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.delay

/** Gera o Pix do pacote escolhido e fica consultando até confirmar ou vencer. */
suspend fun PixPurchaseFlow(
    username: String,
    selectedPackage: MutableState<ListaSite.Pacote?>,
    errorMessage: MutableState<String?>,
    status: MutableState<String>,
    order: MutableIntState,
    pixCode: MutableState<String>,
    amount: MutableState<Double>,
    expiresAt: MutableState<String?>,
) {
    val pacote = selectedPackage.value ?: return
    errorMessage.value = null
    status.value = "gerando"
    val resp = ListaSite.comprar(username, pacote.dias)
    if (!resp.ok) {
        errorMessage.value = resp.erro
        status.value = "erro"
        return
    }
    order.intValue = resp.num("pedido")?.toInt() ?: 0
    pixCode.value = resp.str("pix") ?: ""
    amount.value = resp.num("valor") ?: 0.0
    status.value = "aguardando"

    // The loop ends only when the server reports a state other than aguardando or pendente; failed
    // checks keep the last status and retry.
    while (status.value == "aguardando" || status.value == "pendente") {
        delay(5000)
        val r = ListaSite.status(order.intValue)
        if (r.ok) {
            status.value = r.str("estado") ?: status.value
            expiresAt.value = r.str("ate")
        }
    }
}
