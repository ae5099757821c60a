/*
 * Builds a reusable modal dialog card. DialogContent wraps a Compose Dialog and shows, top to
 * bottom: a header row with the accent-tinted icon, a white title and an optional muted status
 * line, then the caller's content, then the caller's actions in one row. The card's width is
 * capped at width dp, 520 by default. A dismiss request such as Back calls onClose.
 */
package app.ui2

import androidx.compose.foundation.background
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppColors

/** Diálogo com título, ícone, linha de situação, o conteúdo e a fila de ações; Voltar fecha. */
@Composable
fun DialogContent(
    onClose: () -> Unit,
    title: String,
    icon: ImageVector,
    statusText: String? = null,
    width: Int = 520,
    content: @Composable () -> Unit,
    actions: @Composable () -> Unit = {},
) {
    // usePlatformDefaultWidth = false drops the platform's default dialog width, so the widthIn
    // below sets the card's width. Dismissing only calls onClose, so the caller must stop showing
    // the dialog itself.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // widthIn sets only a maximum, so narrow content gives a narrower card; for example, width
        // = 400 caps it at 400dp. Clip comes before background so the fill follows the 24dp
        // corners.
        Column(
            Modifier
                .widthIn(max = width.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.background)
                .padding(24.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = AppColors.accent)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // When statusText is null the status line is left out, and the header shows
                    // just the title.
                    if (statusText != null) Text(statusText, color = AppColors.textMuted, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(16.dp))
            content()
            Spacer(Modifier.height(16.dp))
            // Each action is placed side by side with 12dp gaps. With the default empty actions,
            // the row is still added below the 16dp spacer.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) { actions() }
        }
    }
}
