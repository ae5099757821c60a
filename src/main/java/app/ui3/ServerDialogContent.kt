/*
 * Renders the dialog's button row: connect, test and close. The connect and test actions are
 * objects built once per repository and scope and passed as onClick. Labels and visibility are
 * read from pending and m3uMode on every recomposition, so any change to those states relabels
 * or hides the buttons.
 */
package app.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.automirrored.filled.Login
import app.widgets.ServerButton
import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Botoes do dialog "adicionar servidor": "Adicionar e conectar",
 * "Testar servidor" e "Fechar".
 */
class ServerDialogContent(
    val repository: IptvRepository,
    val scope: CoroutineScope,
    val onClose: () -> Unit,
    val pending: MutableState<String?>,
    val m3uMode: MutableState<Boolean>,
    val m3uLink: MutableState<String>,
    val success: MutableState<Boolean>,
    val message: MutableState<String?>,
    val m3uName: MutableState<String>,
    val savedServers: MutableState<List<String>>,
    val savedM3u: MutableState<List<IptvRepository.SavedM3u>>,
    val reloadTick: MutableIntState,
    val server: MutableState<String>,
    val user: MutableState<String>,
    val pass: MutableState<String>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Any non-null pending switches this label to the connecting text.
        val label: String = if (pending.value != null) "Conectando…" else "Adicionar e conectar"
        // Only repository and scope are keys; the state holders are captured as objects, so the
        // same action instance survives recompositions.
        val connectAction = remember(repository, scope) {
            SubmitLoginAction(
                repository, pending, m3uMode, m3uLink, success, message, m3uName, scope,
                savedServers, savedM3u, reloadTick, server, user, pass
            )
        }
        ServerButton(label, Icons.AutoMirrored.Filled.Login, true, onClick = connectAction)
        // The test button is left out entirely while m3uMode is true, not just disabled.
        if (!m3uMode.value) {
            // The value "teste" marks a running test; being non-null, it also gives the connect
            // button its connecting label above.
            val testLabel: String = if (pending.value == "teste") "Testando…" else "Testar servidor"
            val testAction = remember(repository, scope) {
                ConnectionTestAction(repository, scope, pending, user, pass, server, success, message)
            }
            ServerButton(testLabel, Icons.Filled.NetworkCheck, modifier = Modifier.testTag("srv-testar"), onClick = testAction)
        }
        // Close is always shown and calls onClose directly, changing no state here.
        ServerButton("Fechar", Icons.Filled.Close, onClick = onClose)
    }
}
