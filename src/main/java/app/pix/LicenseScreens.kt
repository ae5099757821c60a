/*
 * Builds the license UI: an activation screen that shows the client code and takes a 12-character
 * key from a 32-key on-screen keypad or from hardware keys, a dialog that wraps it with a status
 * line, and a full-screen blocker for expired access. ActivationScreen creates the shared input,
 * error and busy states and passes them to ClientCodeSection, which only displays them, and to
 * KeypadSection, which edits them and calls LicenseManager.activate. Both keypad taps and hardware
 * key presses add characters only through appendKeyChar. describeStatus turns a LicenseStatus into
 * the one-line label the dialog shows.
 */
package app.pix

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import buttons.PillButton
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LicenseManager
import com.up10.iptv.data.LicenseStatus
import com.up10.iptv.data.PlayLicenca
import app.ui2.DialogContent
import app.ui.components.ScreenSurface
import common.focusGlow
import app.theme.AppColors
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Tela de ativação. Mostra o código do cliente, digitação no estilo TV das
 * teclas A..Z, 2..9 (sem O, 0, I, 1), botões Apagar, Limpar e Ativar.
 */
@Composable
fun ActivationScreen(onDone: () -> Unit, onBack: () -> Unit, compactButtons: Boolean = false) {
    val licMgr = IptvApp.licenseManager()
    val input = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // busy blocks nothing; it only makes the message text green after a successful activation.
    val busy = remember { mutableStateOf(false) }
    val firstKeyFocus = remember { FocusRequester() }
    val activateFocus = remember { FocusRequester() }

    // Keyed on Unit, so this runs once when the screen enters composition. runCatching swallows
    // any exception from requestFocus, such as when the requester is not yet attached to a node.
    LaunchedEffect(Unit) {
        runCatching { firstKeyFocus.requestFocus() }
    }

    // Teclas digitadas no controle/teclado físico entram direto na chave
    val keyModifier = Modifier.onKeyEvent { event ->
        val c = event.utf16CodePoint.toChar().uppercaseChar()
        // Lowercase input is accepted because it is uppercased first. Key-up events and characters
        // outside the set return false, so D-pad and other navigation keys still propagate
        // normally.
        if (event.type == KeyEventType.KeyDown && c in "ABCDEFGHJKLMNPQRSTUVWXYZ23456789") {
            appendKeyChar(c, input, error, activateFocus)
            true
        } else {
            false
        }
    }

    // The compact layout puts the code column, fixed at 280dp, beside the keypad; otherwise the
    // two are stacked. Both callers in this file pass true.
    if (compactButtons) {
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            Column(Modifier.width(280.dp)) {
                ClientCodeSection(licMgr, input, error, busy)
            }
            // keyModifier is applied to the keypad Column, so key events from a focused key cell
            // or button reach it.
            KeypadSection(keyModifier, firstKeyFocus, input, error, activateFocus, licMgr, onDone, busy)
        }
    } else {
        Column {
            ClientCodeSection(licMgr, input, error, busy)
            Spacer(Modifier.height(14.dp))
            KeypadSection(keyModifier, firstKeyFocus, input, error, activateFocus, licMgr, onDone, busy)
        }
    }
}

@Composable
fun ClientCodeSection(licMgr: LicenseManager, input: MutableState<String>, error: MutableState<String?>, busy: MutableState<Boolean>) {
    Text("SEU CÓDIGO DE CLIENTE", color = AppColors.textMuted, fontSize = 11.sp,
        fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
    Text(licMgr.clientCode, Modifier.padding(vertical = 2.dp), color = AppColors.textPrimary, fontSize = 38.sp,
        fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Monospace, letterSpacing = 3.sp)
    Text("Envie este código ao revendedor para receber a sua chave.", color = AppColors.textMuted, fontSize = 12.sp)
    Spacer(Modifier.height(14.dp))
    Text("CHAVE DE ATIVAÇÃO", color = AppColors.textMuted, fontSize = 11.sp,
        fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
    // Pads the input with underscores to 12 and groups it in fours, so "AB" shows as
    // "AB__-____-____". This relies on appendKeyChar capping input at 12, since repeat rejects a
    // negative count.
    val codeDisplay = (input.value + "_".repeat(12 - input.value.length)).chunked(4).joinToString("-")
    Text(
        codeDisplay,
        Modifier
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.08f))
            .border(1.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        color = AppColors.textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace, letterSpacing = 2.sp,
    )
    // The same error state carries both the success and the failure message; busy picks the color.
    val message = error.value
    if (message != null) {
        Text(message, Modifier.padding(top = 10.dp),
            color = if (busy.value) Color(0xFF21C07A) else AppColors.danger,
            fontSize = 13.sp, textAlign = TextAlign.Start)
    }
}

@Composable
fun KeypadSection(
    modifier: Modifier,
    firstKeyFocus: FocusRequester,
    input: MutableState<String>,
    error: MutableState<String?>,
    activateFocus: FocusRequester,
    licMgr: LicenseManager,
    onDone: () -> Unit,
    busy: MutableState<Boolean>,
) {
    // Chunked by 8, this gives four rows: ABCDEFGH, JKLMNPQR, STUVWXYZ and 23456789.
    val alphabet = ArrayList<Char>(32)
    for (i in 0 until 32) {
        alphabet.add("ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[i])
    }
    val rowsKeys = alphabet.chunked(8)

    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        rowsKeys.forEachIndexed { rowIndex, row ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                row.forEachIndexed { colIndex, key ->
                    val keyModifier = if (rowIndex == 0 && colIndex == 0) {
                        Modifier.focusRequester(firstKeyFocus)
                    } else {
                        Modifier
                    }
                    val press = DeferredCall(key, input, error, activateFocus)
                    KeyCell(key.toString(), keyModifier) { press.invoke() }
                }
            }
        }
        Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // dropLast on an empty string returns it unchanged, so Apagar is harmless on empty
            // input. Editing also clears any shown message.
            PillButton("Apagar", Icons.AutoMirrored.Filled.Backspace, onClick = {
                input.value = input.value.dropLast(1)
                error.value = null
            })
            PillButton("Limpar", Icons.Filled.Clear, onClick = {
                input.value = ""
                error.value = null
            })
            // The Box carries activateFocus so appendKeyChar can move focus onto the Ativar button
            // once the key is complete.
            Box(Modifier.focusRequester(activateFocus)) {
                PillButton("Ativar", Icons.Filled.Check, accent = true, onClick = {
                    val erro = if (input.value.length < 12) "A chave tem 12 caracteres (faltam ${12 - input.value.length})." else licMgr.activate(input.value)
                    if (erro == null) {
                        busy.value = true
                        error.value = "Ativado! " + describeStatus(licMgr.status)
                        onDone()
                    } else {
                        busy.value = false
                        error.value = erro
                    }
                })
            }
        }
    }
}

/**
 * Adds at most 12 characters and clears the message on each accepted one. Once the input is full,
 * every further key press is ignored but still moves focus back to Ativar.
 */
fun appendKeyChar(c: Char, input: MutableState<String>, error: MutableState<String?>, activateFocus: FocusRequester) {
    if (input.value.length < 12) {
        input.value = input.value + c
        error.value = null
    }
    if (input.value.length == 12) {
        // chave completa: leva o foco para o botão Ativar
        runCatching { activateFocus.requestFocus() }
    }
}

@Composable
fun KeyCell(title: String, modifier: Modifier, onClick: () -> Unit) {
    // The same interaction source is passed to clickable, so focus drives the colors. With
    // indication null, the glow and background are the only focus feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(10.dp)
    Box(
        modifier = modifier
            .size(40.dp)
            .focusGlow(focused, shape, AppColors.accent, 10.dp)
            .clip(shape)
            .background(if (focused) Color.White else Color.White.copy(alpha = 0.1f))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            title,
            color = if (focused) AppColors.textOnLight else AppColors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

@Composable
fun LicenseScreen(onClose: () -> Unit) {
    // The status text is read when LicenseScreen composes. Activation success and back both close
    // the dialog.
    DialogContent(
        onClose,
        title = "Licença",
        icon = Icons.Filled.Key,
        statusText = describeStatus(IptvApp.licenseManager().status),
        width = 760,
        content = { ActivationScreen(onDone = onClose, onBack = onClose, compactButtons = true) },
        actions = { PillButton("Fechar", Icons.Filled.Close, onClick = onClose) },
    )
}

fun describeStatus(status: LicenseStatus): String {
    // The Play subscription label applies only when the status is Active and PlayLicenca is
    // enabled with a token. The suffix is added only when situacao.ate is non-null, e.g. " · até
    // X".
    if (status is LicenseStatus.Active && PlayLicenca.enabled && PlayLicenca.token != null) {
        val situacao = PlayLicenca.situacao
        val sufixo = situacao?.ate?.let { " · até $it" } ?: ""
        return "Assinatura Google Play ativa$sufixo"
    }
    return when (status) {
        is LicenseStatus.Trial -> {
            // With d = 1 it reads "1 dia restante"; any other value, including 0, uses the plural.
            val d = status.daysLeft
            "Teste grátis: $d ${if (d == 1) "dia restante" else "dias restantes"}"
        }
        is LicenseStatus.Active -> {
            // Subtracting 1 ms makes an expiry exactly at midnight in the default time zone show
            // the previous day. For example, untilMs at 00:00 on 11/03 prints 10/03, the last day
            // actually covered.
            val fmt = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
            val dataStr = fmt.format(Date(status.untilMs - 1))
            "Ativo até $dataStr (${status.daysLeft} dias)"
        }
        LicenseStatus.Lifetime -> "Licença vitalícia"
        is LicenseStatus.Expired -> if (status.hadKey) "Licença vencida" else "Teste encerrado"
        LicenseStatus.Disabled -> "Liberado"
    }
}

/**
 * Tela cheia mostrada quando o acesso expirou.
 */
@Composable
fun ExpiredLicenseDialog() {
    // If the status is no longer Expired, expired is null and the title falls back to "Teste
    // encerrado".
    val status = IptvApp.licenseManager().status
    val expired = status as? LicenseStatus.Expired
    val activity = LocalContext.current as? Activity
    // The callback is remembered per activity. finishAffinity closes this activity and those below
    // it in the task that share its affinity.
    val onFinish = remember<() -> Unit>(activity) {
        { activity?.finishAffinity() }
    }
    // Back exits the app here instead of dismissing the screen, so it cannot be bypassed by
    // pressing back.
    BackHandler(onBack = onFinish)
    ScreenSurface(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(48.dp)) {
            Text(
                if (expired?.hadKey == true) "Licença vencida" else "Teste encerrado",
                color = AppColors.textPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(24.dp))
            // After a successful activation the activity is recreated, so the app restarts its UI
            // and reads the new license status.
            ActivationScreen(
                onDone = { activity?.recreate() },
                onBack = onFinish,
                compactButtons = true,
            )
        }
    }
}
