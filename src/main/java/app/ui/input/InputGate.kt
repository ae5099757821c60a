/*
 * Input gate for text fields on a TV: a field reached with the D-pad stays read-only, so moving
 * through the form never pops the keyboard up; OK (centre or Enter) on the field opens it for
 * typing and shows the keyboard, and leaving the field closes it again. On touch devices the
 * field is always open. The gate gives the modifier for the field and its readOnly flag.
 */
package app.ui.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import app.ui.components.LocalDeviceInfo

class InputGateController {
    var open by mutableStateOf(false)
}

class InputGate(val modifier: Modifier, val readOnly: Boolean)

@Composable
fun rememberInputGateController(): InputGateController = remember { InputGateController() }

@Composable
fun rememberInputGate(controller: InputGateController): InputGate {
    val touch = LocalDeviceInfo.current.isTouch
    val keyboard = LocalSoftwareKeyboardController.current
    val modifier = Modifier
        .onFocusChanged { if (!it.isFocused) controller.open = false }
        .onPreviewKeyEvent { event ->
            val ok = event.key == Key.DirectionCenter || event.key == Key.Enter
            if (!touch && !controller.open && ok && event.type == KeyEventType.KeyUp) {
                controller.open = true
                keyboard?.show()
                true
            } else {
                false
            }
        }
    return InputGate(modifier, readOnly = !touch && !controller.open)
}
