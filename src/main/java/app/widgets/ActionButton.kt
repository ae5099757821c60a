/*
 * The action button of the screens (the assistant's send, follow-up, refine, confirm and watch
 * buttons; the detail pages' and lists' actions): an icon and a label on a pill, the accent colour
 * when [primary], white with dark text while focused, a smaller pill when [small], and [color] for
 * the label and icon of a plain button.
 */
package app.widgets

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

@Composable
fun ActionButton(
    label: String,
    icon: ImageVector?,
    primary: Boolean = false,
    modifier: Modifier = Modifier,
    small: Boolean = false,
    color: Color? = null,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val background = when {
        focused -> Color.White
        primary -> AppColors.accent
        else -> Color.White.copy(alpha = 0.1f)
    }
    val content = when {
        focused || primary -> AppColors.textOnLight
        else -> color ?: AppColors.textPrimary
    }
    Row(
        modifier
            .clip(RoundedCornerShape(50))
            .background(background)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = if (small) 12.dp else 18.dp, vertical = if (small) 6.dp else 10.dp),
        horizontalArrangement = Arrangement.spacedBy(if (small) 6.dp else 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) Icon(icon, contentDescription = null, tint = content, modifier = Modifier.size(if (small) 16.dp else 20.dp))
        Text(label, color = content, fontSize = if (small) 13.sp else 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
