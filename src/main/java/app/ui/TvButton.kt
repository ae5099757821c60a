/*
 * Draws a remote-friendly button as a rounded row with an icon and a label. Its background and
 * content colours follow focus, which is tracked through one interaction source that the clickable
 * modifier also uses.
 */
package app.ui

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

/**
 * Button of the TV (cast) panel, usable with the remote: white when focused, [color] when given,
 * the accent colour when [primary], else translucent.
 */
@Composable
fun TvButton(text: String, icon: ImageVector, primary: Boolean = false, color: Color? = null, onClick: () -> Unit) {
    // This is the same source passed to clickable below, so focus changes on the clickable reach
    // collectIsFocusedAsState. It is remembered so it survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Focus wins over every other choice: a focused button turns white even when a custom color is
    // given. After focus, color is checked, then primary.
    val background = when {
        focused -> Color.White
        color != null -> color
        primary -> AppColors.accent
        else -> Color.White.copy(alpha = 0.1f)
    }
    // Dark content goes on the white focused background and light content otherwise, so the icon
    // and text stay readable against either.
    val content = if (focused) AppColors.textOnLight else AppColors.textPrimary
    // With indication = null there is no ripple, so the colour change on focus is the only visual
    // feedback.
    Row(
        Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no description because the text beside it already names the button.
        Icon(icon, contentDescription = null, tint = content, modifier = Modifier.size(20.dp))
        Text(text, color = content, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
