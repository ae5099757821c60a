/*
 * Fills planos from LojaGoogle.planos(); a missing store and a null result both become an empty
 * list, so planos is never null afterwards.
 */
package app.pix

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.LicencaCompra
import com.up10.iptv.data.LojaGoogle

/**
 * Pede os planos à [LojaGoogle]. Sem loja ou sem resposta, deixa a lista
 * vazia (a UI mostra "Nenhum plano à venda no momento…").
 */
class LoadPlansAction(
    private val loja: LojaGoogle?,
    private val planos: MutableState<List<LicencaCompra.Plano>?>,
) {
    suspend operator fun invoke() {
        planos.value = loja?.planos() ?: emptyList()
    }
}
