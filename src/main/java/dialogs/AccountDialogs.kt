/*
 * The account dialogs of the settings' account tab: the account's details, the renewal's user
 * confirmation and user entry, and the licence activation panel (the licence key pad of
 * app/pix/LicenseScreens.kt).
 */
package dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.pix.ActivationScreen
import app.theme.AppColors
import app.ui.components.DialogButton
import com.up10.iptv.IptvApp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import widgets.SettingsDialog

/** Detalhes da conta em uso: usuário, servidor, situação, vencimento e telas. */
@Composable
fun AccountDialog(onDismiss: () -> Unit) {
    // The repository is read once per composition, and its userInfo may be null, which drops the
    // status and expiry lines.
    val repo = IptvApp.repository
    val info = repo.userInfo
    // listOfNotNull keeps only the lines that resolved. For an M3U list, or when no username is
    // known, the user line reads "lista M3U". An M3U list shows the server from its credentials;
    // any other account shows the base URL. expDate is parsed as seconds and multiplied by 1000 to
    // get the milliseconds Date needs, so a non-numeric expDate drops the line. The date is
    // formatted in the device's default time zone.
    val lines = listOfNotNull(
        "Usuário: " + (repo.credentials?.username?.takeUnless { repo.isM3u } ?: "lista M3U"),
        "Servidor: " + (if (repo.isM3u) repo.credentials?.server else repo.baseUrl),
        info?.status?.let { "Situação: $it" },
        info?.expDate?.toLongOrNull()?.let { "Vence em " + SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(it * 1000)) },
        "Telas simultâneas: ${repo.maxConnections}",
    )
    // The dialog shows only the collected lines, and its single button closes it.
    SettingsDialog(
        onDismiss = onDismiss,
        title = "Minha conta",
        icon = Icons.Filled.AccountCircle,
        content = { lines.forEach { Text(it, color = AppColors.textPrimary, fontSize = 14.sp, modifier = Modifier.padding(vertical = 2.dp)) } },
        buttons = { DialogButton("Fechar", Icons.Filled.Close, primary = true, onClick = onDismiss) },
    )
}

/** Confirma o usuário cuja lista será renovada. */
@Composable
fun ConfirmUserDialog(username: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // There is no body, because the subtitle carries the username. Confirmar only calls onConfirm,
    // so the caller must close the dialog.
    SettingsDialog(
        onDismiss = onDismiss,
        title = "Confirme o seu usuário",
        icon = Icons.Filled.Person,
        subtitle = "Renovar a lista do usuário $username?",
        buttons = {
            DialogButton("Confirmar", Icons.Filled.Check, primary = true, onClick = onConfirm)
            DialogButton("Cancelar", Icons.Filled.Close, onClick = onDismiss)
        },
    )
}

/** Pede o usuário da lista a renovar. */
@Composable
fun AccountInputDialog(onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    // The text starts empty and lives as long as the dialog does.
    val user = remember { mutableStateOf("") }
    // Continuar does nothing for empty or whitespace-only input. Otherwise it submits the trimmed
    // text, so "  abc  " arrives as "abc". It leaves closing the dialog to onSubmit's caller.
    SettingsDialog(
        onDismiss = onDismiss,
        title = "Informe o seu usuário",
        icon = Icons.Filled.Person,
        subtitle = "O usuário da lista que você quer renovar",
        content = {
            OutlinedTextField(user.value, { user.value = it }, Modifier.testTag("conta-usuario"), singleLine = true, label = { Text("Usuário") })
        },
        buttons = {
            DialogButton("Continuar", Icons.Filled.Check, primary = true) { if (user.value.isNotBlank()) onSubmit(user.value.trim()) }
            DialogButton("Cancelar", Icons.Filled.Close, onClick = onDismiss)
        },
    )
}

/** Aba de ativação: o teclado da chave de licença. */
@Composable
fun ActivationPanel() {
    // The done and back callbacks are empty, so finishing or backing out of the key pad does
    // nothing more inside this panel.
    ActivationScreen(onDone = {}, onBack = {}, compactButtons = true)
}
