/*
 * The eye button at the end of a password field: shows or hides the password (FlagSetterAction 7
 * flips the shared flag), with the icon of what the next press does.
 */
package app.fields

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui3.FlagSetterAction

@Composable
fun PasswordVisibilityToggle(visible: MutableState<Boolean>) {
    val toggle = remember(visible) { FlagSetterAction(7, visible) }
    IconButton(onClick = { toggle.invoke() }) {
        Icon(
            if (visible.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
            if (visible.value) "Ocultar senha" else "Mostrar senha",
        )
    }
}
