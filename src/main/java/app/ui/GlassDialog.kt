/*
 * Shows a modal card on a dark translucent background with a faint border. A header row holds the
 * icon and the title, both tinted with the caller's color, and an optional subtitle; below it come
 * the caller's body and a row of actions. Back presses and outside taps call onClose, and the
 * caller must then stop showing the dialog.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppColors

/** Diálogo em vidro escuro: ícone e título na cor [color], subtítulo, corpo e ações; Voltar fecha. */
@Composable
fun GlassDialog(
    onClose: () -> Unit,
    title: String,
    icon: ImageVector,
    color: Color,
    subtitle: String? = null,
    width: Dp = 460.dp,
    actions: @Composable () -> Unit = {},
    body: @Composable () -> Unit,
) {
    // One shape serves both clip and border, so the outline follows the rounded corners.
    val shape = RoundedCornerShape(24.dp)
    // Turning off the platform default width lets the widthIn cap below set the card's width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // Background comes after clip so it is rounded, and padding comes last so it sits inside
        // the border.
        Column(
            Modifier
                .widthIn(max = width)
                .clip(shape)
                .background(Color(0xF0121826))
                .border(1.dp, Color.White.copy(alpha = 0.12f), shape)
                .padding(24.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = color)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(title, color = color, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // A null subtitle draws no line and leaves no gap.
                    if (subtitle != null) Text(subtitle, color = AppColors.textSecondary, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(16.dp))
            body()
            Spacer(Modifier.height(20.dp))
            // With the default empty actions, the 20dp spacer above and an empty row are still
            // laid out.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) { actions() }
        }
    }
}
