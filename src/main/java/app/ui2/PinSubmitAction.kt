/*
 * Submits a 4-digit parental PIN. In verify mode it checks the PIN against the stored one;
 * otherwise it runs a two-step create-and-confirm flow. It drives the UI through shared state: the
 * typed pin, an error flag, a message, and the first entry, which is held during confirmation.
 */
package app.ui2

import com.up10.iptv.data.Parental
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class PinSubmitAction(
    private val mode: String,
    private val onDone: () -> Unit,
    private val pin: MutableState<String>,
    private val error: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val firstPin: MutableState<String?>,
    private val shakeTrigger: MutableIntState
) {
    /**
     * Com 4 dígitos: no modo "verify" confere a senha; senão, cria uma nova senha pedindo-a duas vezes
     * e só grava quando as duas conferem.
     */
    fun submit() {
        // Shorter input is ignored, so submitting early changes nothing.
        if (pin.value.length < 4) return
        if (mode == "verify" && Parental.verify(pin.value)) {
            onDone()
        } else if (mode == "verify") {
            error.value = true
            message.value = "Senha incorreta"
            // A wrong PIN clears the input so the user retypes it from scratch.
            pin.value = ""
        } else if (firstPin.value == null) {
            // Passa a confirmar: guarda o primeiro e pede o mesmo de novo
            firstPin.value = pin.value
            pin.value = ""
            message.value = "Confirme a nova senha"
            error.value = false
        } else if (firstPin.value == pin.value) {
            Parental.setPin(pin.value)
            onDone()
        } else {
            error.value = true
            message.value = "As senhas não conferem. Tente de novo"
            // On a mismatch the first entry is dropped too, so creation restarts at its first
            // step.
            firstPin.value = null
            pin.value = ""
        }
        // Runs after any branch that leaves error set, passing shakeTrigger and 1 on.
        if (error.value) shakeTrigger.intValue += 1
    }

}
