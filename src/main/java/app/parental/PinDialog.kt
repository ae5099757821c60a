/*
 * The parental PIN prompt the live channel list shows before opening a locked category: four
 * digits, checked with Parental.verify when the fourth is typed; a wrong PIN clears the input and
 * says so ("Senha incorreta", as PinSubmitAction does), the right one calls onSuccess.
 */
package app.parental

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppColors
import com.up10.iptv.data.Parental

@Composable
fun PinDialog(title: String, onDismiss: () -> Unit, onSuccess: () -> Unit) {
    val pin = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.clip(RoundedCornerShape(14.dp)).background(AppColors.background).padding(16.dp)) {
            Text(title, color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            OutlinedTextField(
                value = pin.value,
                onValueChange = { typed ->
                    pin.value = typed.filter { it.isDigit() }.take(4)
                    if (pin.value.length == 4) {
                        if (Parental.verify(pin.value)) {
                            onSuccess()
                        } else {
                            message.value = "Senha incorreta"
                            pin.value = ""
                        }
                    }
                },
                modifier = Modifier.padding(top = 12.dp),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            message.value?.let { Text(it, color = AppColors.danger, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp)) }
        }
    }
}
