/*
 * Fetches the store account info through ListaSite and publishes its package list into shared
 * Compose states. It marks status as "erro" with a message when the request fails or when no
 * packages are on sale. On success it leaves status untouched.
 */
package app.pix

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.ListaSite

// CARGA DE PACOTES da conta da loja. Se houver só um, já o deixa selecionado.
class LoadPackagesCoroutine(
    private val errorMessage: MutableState<String?>,
    private val status: MutableState<String>,
    private val packages: MutableState<List<ListaSite.Pacote>?>,
    private val selectedPacote: MutableState<ListaSite.Pacote?>
) {
    // loadPackages
    suspend fun run() {
        val resp = ListaSite.info()
        if (!resp.ok) {
            errorMessage.value = resp.erro
            status.value = "erro"
            packages.value = emptyList()
            return
        }
        val lista = ListaSite.pacotes(resp)
        // Exactly one package is preselected here; with several, selectedPacote keeps its previous
        // value.
        if (lista.size == 1) selectedPacote.value = lista[0]
        packages.value = lista
        if (packages.value.isNullOrEmpty()) {
            errorMessage.value = "Nenhum pacote à venda no momento. Fale com o suporte."
            status.value = "erro"
        }
    }
}
