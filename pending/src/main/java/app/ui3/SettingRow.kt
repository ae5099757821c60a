/*
 * Lays out one settings entry inside a row: a display-only switch, a small tinted icon, a gap,
 * then a column with the label over a smaller description.
 */
package app.ui3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.iptvPrimary
import theme.iptvTextSecondary
import theme.secondaryTextColor

/**
 * This is an extension on RowScope, so it can only be called inside a Row, which decides its
 * alignment.
 */
@Composable
fun RowScope.SettingRow(
    isFocused: Boolean,
    active: Boolean,
    icon: Painter,
    value: String,
    description: String,
) {
    // With no onCheckedChange, the switch only reflects active and takes no input of its own.
    Switch(
        checked = active,
        onCheckedChange = null,
        colors = SwitchDefaults.colors(
            checkedTrackColor = iptvPrimary,
        ),
    )
    // No content description is given, so screen readers rely on the texts.
    Icon(
        painter = icon,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = secondaryTextColor,
    )
    Spacer(modifier = Modifier.width(6.dp))
    Column(
        modifier = Modifier.padding(vertical = 6.dp),
    ) {
        // Both texts keep to one line and end in an ellipsis, so long strings never add height.
        Text(
            text = value,
            color = iptvTextSecondary,
            fontSize = 14.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Text(
            text = description,
            color = secondaryTextColor,
            fontSize = 11.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
