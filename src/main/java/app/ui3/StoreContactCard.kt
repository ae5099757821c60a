/*
 * Shows a store's contact details as one settings row, with the store name as title and a subtitle
 * built from an optional phone line plus a fixed hint about renewing, changing plans or asking
 * questions.
 */
package app.ui3

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.runtime.Composable
import com.up10.iptv.data.ListaSite

// Nome da loja; o telefone / WhatsApp só aparece quando o campo `fone` não está em branco.
class StoreContactCard(
    private val store: ListaSite.Loja,
) {

    @Composable
    fun invoke(scope: LazyItemScope) {
        showSettingItem(
            title = store.nome,
            subtitle = buildString {
                // With fone "X" the subtitle reads "Telefone / WhatsApp: X · Fale com…", and with
                // a blank fone it is only the hint.
                if (store.fone.isNotBlank()) append("Telefone / WhatsApp: ").append(store.fone).append(" · ")
                append("Fale com a sua loja para renovar, trocar de plano ou tirar dúvidas")
            },
            icon = Icons.Filled.Storefront,
        )
    }
}
