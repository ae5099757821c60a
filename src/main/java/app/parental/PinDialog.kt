/*
 * The parental PIN dialog: the four-digit keypad of PinPadContent, submitted through
 * PinSubmitAction when the fourth digit is typed. In "verify" mode (the default) the PIN is
 * checked with Parental.verify and a wrong one is refused ("Senha incorreta", the keypad shakes
 * and clears); in "create" mode the new PIN is typed twice and saved with Parental.setPin only when
 * both entries agree. onSuccess follows a right PIN (which also sets Parental.unlocked) or a saved
 * new one.
 */
package app.parental

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import app.ui2.PinPadDialog
import app.ui2.PinSubmitAction
import com.up10.iptv.data.Parental

@Composable
fun PinDialog(title: String = "Digite a senha", mode: String = "verify", onDismiss: () -> Unit, onSuccess: () -> Unit) {
    val digits = remember { mutableStateOf("") }
    val invalid = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf(if (mode == "verify") "Senha de 4 números do controle parental" else "Escolha uma senha de 4 números") }
    val firstPin = remember { mutableStateOf<String?>(null) }
    val shakes = remember { mutableIntStateOf(0) }
    val shake = remember { Animatable(0f) }
    // Um PIN certo desbloqueia as telas do controle parental até fechar o aplicativo.
    val done = { if (mode == "verify") Parental.unlocked = true; onSuccess() }
    val submit = remember(mode) { PinSubmitAction(mode, done, digits, invalid, message, firstPin, shakes) }
    val firstKey = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { firstKey.requestFocus() } }
    // O quarto dígito envia.
    LaunchedEffect(digits.value) { if (digits.value.length == 4) submit.submit() }
    LaunchedEffect(shakes.intValue) {
        if (shakes.intValue > 0) for (x in listOf(18f, -14f, 8f, 0f)) shake.animateTo(x, tween(50))
    }
    PinPadDialog(shake, title, onDismiss, message, invalid, digits, firstKey)
}
