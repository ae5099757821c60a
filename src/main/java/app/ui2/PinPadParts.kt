/*
 * The pieces PinPadContent draws with: the dialog frame of the keypad, one round key, the lock
 * icon and the translucent panel background.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppColors

/** Moldura do teclado de PIN: um diálogo sem a largura padrão da plataforma. */
@Composable
internal fun PinPadFrame(content: @Composable () -> Unit) {
    Dialog(onDismissRequest = {}, properties = DialogProperties(usePlatformDefaultWidth = false)) { content() }
}

/** Uma tecla redonda do PIN; branca com o foco. */
@Composable
internal fun PinKey(key: String, modifier: Modifier, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Box(
        modifier
            .size(64.dp)
            .clip(CircleShape)
            .background(if (focused) Color.White else Color.White.copy(alpha = 0.1f))
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(key, color = if (focused) AppColors.textOnLight else AppColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
    }
}

internal fun lockIcon(): ImageVector = Icons.Filled.Lock

/** Fundo escuro translúcido ([alpha]) com borda fina, no formato [shape]. */
fun Modifier.panelBackground(shape: Shape, alpha: Float): Modifier =
    clip(shape).background(AppColors.surface.copy(alpha = alpha)).border(1.dp, Color.White.copy(alpha = 0.12f), shape)
