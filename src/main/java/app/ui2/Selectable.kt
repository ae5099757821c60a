/*
 * Pieces of the series detail's TV layout: a clickable row that shows a highlight border when
 * selected or focused, and the spinner that stands where content is still loading.
 */
package app.ui2

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppColors

/**
 * Wraps content in a clickable box with rounded corners. A 2 dp accent border appears when the
 * caller passes selected or when the box has focus. Otherwise the border is drawn transparent, so
 * the box keeps the same size in both states.
 */
@Composable
fun selectableItem(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 12.dp,
    content: @Composable () -> Unit,
) {
    // This interaction source is also handed to clickable, so focus changes on the box show up in
    // focused. Indication is null, which leaves the border as the only visual feedback.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val shape = RoundedCornerShape(cornerRadius)
    Box(
        modifier.clip(shape)
            .border(2.dp, if (selected || focused) AppColors.accent else Color.Transparent, shape)
            .clickable(interaction, null, onClick = onClick),
    ) { content() }
}

@Composable
fun LoadingOverlay() {
    // Full-width box with 24 dp padding that centres an indeterminate accent spinner.
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AppColors.accent)
    }
}
