/*
 * Draws a four-digit PIN keypad panel and edits the entered PIN through caller-owned state.
 * PinPadDialog places PinPadContent inside PinPadFrame, and the content reads title, message,
 * invalid and digits but writes only digits and invalid. Each key press clears invalid and then
 * appends, deletes or clears digits, and the four indicator dots redraw from the length of digits.
 * The panel never compares the PIN to anything and never sets invalid to true. Checking the PIN
 * and animating shake are left to whoever holds these states.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
internal fun PinPadDialog(
    shake: Animatable<Float, AnimationVector1D>,
    title: String,
    onCancel: () -> Unit,
    message: MutableState<String>,
    invalid: MutableState<Boolean>,
    digits: MutableState<String>,
    firstKeyFocus: FocusRequester,
) {
    PinPadFrame {
        PinPadContent(shake, title, onCancel, message, invalid, digits, firstKeyFocus)
    }
}

@Composable
internal fun PinPadContent(
    shake: Animatable<Float, AnimationVector1D>,
    title: String,
    onCancel: () -> Unit,
    message: MutableState<String>,
    invalid: MutableState<Boolean>,
    digits: MutableState<String>,
    firstKeyFocus: FocusRequester,
) {
    Column(
        Modifier
            .width(340.dp)
            .panelBackground(RoundedCornerShape(28.dp), 0.92f)
            .padding(24.dp)
            .graphicsLayer { translationX = shake.value },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            lockIcon(),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = AppColors.accent,
        )
        Text(
            title,
            Modifier.padding(top = 6.dp),
            color = AppColors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            message.value,
            color = if (invalid.value) AppColors.danger else AppColors.textSecondary,
            fontSize = 13.sp,
        )
        Row(
            Modifier.padding(vertical = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Um indicador por dígito do PIN
            repeat(4) { index ->
                Box(
                    Modifier
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(
                            if (index < digits.value.length) AppColors.accent else Color.White.copy(alpha = 0.16f)
                        )
                )
            }
        }
        val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "<")
        // chunked(3) yields four rows: 1 2 3, then 4 5 6, then 7 8 9, then C 0 <.
        keys.chunked(3).forEachIndexed { rowIndex, row ->
            Row(
                Modifier.padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                row.forEachIndexed { keyIndex, key ->
                    val modifier = if (rowIndex == 0 && keyIndex == 0) Modifier.focusRequester(firstKeyFocus) else Modifier
                    val onClick = remember(key) {
                        {
                            invalid.value = false
                            // A digit is appended only while fewer than four are held, so "123"
                            // plus "4" gives "1234" and a further "5" is ignored. Pressing "<" on
                            // an empty PIN leaves it empty.
                            when (key) {
                                "<" -> digits.value = digits.value.dropLast(1)
                                "C" -> digits.value = ""
                                else -> if (digits.value.length < 4) digits.value = "${digits.value}$key"
                            }
                        }
                    }
                    PinKey(key, modifier, onClick)
                }
            }
        }
        // Cancelar calls onCancel directly and leaves digits and invalid untouched.
        Text(
            "Cancelar",
            Modifier.padding(top = 10.dp).clickable(onClick = onCancel),
            color = AppColors.textSecondary,
            fontSize = 13.sp,
        )
    }
}
