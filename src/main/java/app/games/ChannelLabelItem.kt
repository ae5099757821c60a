/*
 * Draws a bold 15sp label in the given colour inside a row padded 8dp from the top and centred
 * vertically; when isBrazilCard is true, an 8dp marker-coloured dot and an 8dp gap come before the
 * text.
 */
package app.games

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/** Rótulo com marcador circular opcional à esquerda. */
@Composable
internal fun ChannelLabelItem(isBrazilCard: Boolean, label: String, labelColor: Color) {
    Row(
        modifier = Modifier.padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With isBrazilCard false, the text starts at the row's left edge, with no space kept for
        // the dot.
        if (isBrazilCard) {
            // Clipping comes before background, so the marker colour fills a circle rather than
            // the 8dp square.
            Box(
                Modifier.size(8.dp).clip(CircleShape).background(AppColors.accent)
            )
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = label,
            color = labelColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
