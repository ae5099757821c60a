package buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/** Botão em pílula com ícone e texto; [accent] pinta o fundo com a cor de destaque, [color] o texto e o ícone sem foco. */
@Composable
fun PillButton(text: String, icon: ImageVector?, modifier: Modifier = Modifier, accent: Boolean = false, color: Color? = null, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val fundo = when {
        focused -> Color.White
        accent -> AppColors.accent
        else -> Color.White.copy(alpha = 0.1f)
    }
    val cor = if (focused) AppColors.textOnLight else color ?: AppColors.textPrimary
    Row(
        modifier
            .clip(RoundedCornerShape(50))
            .background(fundo)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) Icon(icon, contentDescription = null, tint = cor, modifier = Modifier.size(18.dp))
        Text(text, color = cor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
