/*
 * Shows a placeholder text in guide rows that have no schedule. It uses the highlight color while
 * the row is focused and the secondary color otherwise.
 */
package app.epg

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import app.theme.AppColors

class NoScheduleText(
    val centered: Boolean,
) {

    @Composable
    operator fun invoke(
        scope: RowScope,
        focused: Boolean,
    ) {
        Text(
            text = "Sem programação",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = if (centered) 0.dp else 12.dp),
            color = if (focused) AppColors.highlight else AppColors.textSecondary,
            fontSize = 12.sp)
    }
}
