/*
 * The account tab's device transfer (DeviceTransfer): "Enviar para outro aparelho" shows the code
 * the other device must type while this one waits for it on the local network;
 * "Receber de outro aparelho" lists the senders found, asks for the code shown on the chosen one
 * and signs in with the account and settings it sends.
 */
package app.ui3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.net.nsd.NsdServiceInfo
import app.theme.AppColors
import app.ui.components.DialogButton
import com.up10.iptv.data.DeviceTransfer
import kotlin.random.Random
import kotlinx.coroutines.launch
import widgets.FocusCard
import widgets.SettingsDialog

/** Espera o outro aparelho com um código de 4 números; fechar para de esperar. */
@Composable
internal fun TransferSendDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Built once for the dialog's lifetime. With no current payload it stays null and the dialog
    // asks the user to sign in. Otherwise the code is a random number from 0 to 9999, padded to
    // four digits, so 7 becomes "0007".
    val sender = remember {
        DeviceTransfer.Payload.current()?.let { p ->
            DeviceTransfer.Sender(context.applicationContext, p, "%04d".format(Random.nextInt(10_000)), DeviceTransfer.deviceName())
        }
    }
    // Keyed on the remembered sender, so start runs once when the dialog appears and close runs
    // when it leaves. A null sender skips both.
    DisposableEffect(sender) {
        sender?.start()
        onDispose { sender?.close() }
    }
    SettingsDialog(
        onDismiss = onDismiss,
        title = "Enviar para outro aparelho",
        icon = Icons.Filled.Devices,
        subtitle = "No outro aparelho, abra Ajustes › Conta › Receber de outro aparelho e digite o código",
        content = {
            if (sender == null) {
                Text(tr("Entre numa conta antes de enviar"), color = AppColors.textSecondary)
            } else {
                // The other device needs this same four-digit string, so it is shown large and
                // spaced for reading across a room.
                Text(sender.code, Modifier.testTag("transfer-code"), color = AppColors.accent, fontSize = 44.sp, fontWeight = FontWeight.Bold, letterSpacing = 8.sp)
                Text(tr(sender.status.value), Modifier.padding(top = 8.dp).testTag("transfer-status"), color = AppColors.textSecondary, fontSize = 13.sp)
            }
        },
        buttons = { DialogButton("Fechar", Icons.Filled.Close, primary = true, onClick = onDismiss) },
    )
}

/** Procura os aparelhos que estão enviando; com o código, recebe a conta e os ajustes. */
@Composable
internal fun TransferReceiveDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Remembered so that recompositions reuse one finder. The effect below starts the network
    // search on open and stops it on close.
    val finder = remember { DeviceTransfer.Finder(context.applicationContext) }
    DisposableEffect(finder) {
        finder.start()
        onDispose { finder.stop() }
    }
    // These states survive recomposition but start fresh each time the dialog is opened.
    val chosen = remember { mutableStateOf<NsdServiceInfo?>(null) }
    val code = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    // This scope is tied to the dialog's composition, so a receive still running when the dialog
    // closes is cancelled.
    val scope = rememberCoroutineScope()
    SettingsDialog(
        onDismiss = onDismiss,
        title = "Receber de outro aparelho",
        icon = Icons.Filled.Download,
        subtitle = "No outro aparelho, abra Ajustes › Conta › Enviar para outro aparelho",
        content = {
            Column {
                // The hint shows only while nothing has been found. Once a sender appears, the
                // list below replaces it.
                if (finder.found.isEmpty()) Text(tr("Procurando aparelhos na rede…"), color = AppColors.textSecondary, fontSize = 13.sp)
                // Cards are matched by serviceName rather than by object. A selection stays
                // highlighted even if the found list gives a new NsdServiceInfo for the same name.
                // Choosing a card clears any earlier message.
                finder.found.forEach { info ->
                    FocusCard(selected = chosen.value?.serviceName == info.serviceName, onClick = { chosen.value = info; message.value = null }, modifier = Modifier.fillMaxWidth()) {
                        Text(info.serviceName, Modifier.padding(10.dp), color = AppColors.textPrimary, fontSize = 14.sp)
                    }
                }
                if (chosen.value != null) {
                    // Input keeps only digits and at most four of them, so pasting "12a345" leaves
                    // "1234".
                    OutlinedTextField(
                        code.value, { code.value = it.filter(Char::isDigit).take(4) },
                        Modifier.padding(top = 8.dp).testTag("transfer-codigo"), singleLine = true,
                        label = { Text(tr("Código mostrado no outro aparelho")) },
                    )
                }
                message.value?.let { Text(tr(it), Modifier.padding(top = 8.dp).testTag("transfer-msg"), color = AppColors.textSecondary, fontSize = 13.sp) }
            }
        },
        buttons = {
            val target = chosen.value
            if (target != null && !busy.value) {
                // The button is hidden while a receive is in flight, which blocks a second
                // concurrent request with the same code.
                DialogButton("Receber", Icons.Filled.Download, primary = true) {
                    busy.value = true
                    scope.launch {
                        // The Result decides the message. A failure shows the exception's own
                        // text, or a generic line when that text is null.
                        finder.receive(target, code.value)
                            .onSuccess { message.value = "Conta e ajustes recebidos" }
                            .onFailure { message.value = it.message ?: "Não foi possível receber" }
                        // The code is cleared after success and failure alike, so a retry needs
                        // fresh input. The chosen device stays selected, and resetting busy brings
                        // the button back.
                        code.value = ""
                        busy.value = false
                    }
                }
            }
            DialogButton("Fechar", Icons.Filled.Close, onClick = onDismiss)
        },
    )
}
