/*
 * Draws one row of the PIP category list, with the category name on the left and its item count on
 * the right. Focus drives both look and behaviour. The focused row gets a white background and
 * highlight text, while the selected row gets a faint tint and a semibold name. Focusing a row
 * tells the activity which category is focused, and clicking it selects that category. Only the
 * selected row is bound to the shared FocusRequester, so requesting focus lands on the current
 * category.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.up10.iptv.data.Section
import com.up10.iptv.ui.player.PlayerActivity

@Composable
internal fun LazyItemScope.categoryRow(
    sections: List<Section>,
    selectedIndex: Int,
    onFocus: FocusRequester,
    activity: PlayerActivity,
    index: Int
) {
    // index must be within sections; no bounds check is made here.
    val section = sections[index]
    var isFocused by remember { mutableStateOf(false) }
    val selected = index == selectedIndex
    // Keyed on activity and index, so the click lambda is reused across recompositions and rebuilt
    // only when either changes.
    val onClick = remember(activity, index) { { activity.selectPipCategory(index) } }
    val row = section.category.name
    val rightText = section.items.size
    // Focus wins over selection: a focused selected row is solid white, while an unfocused
    // selected row is white at 12% alpha.
    val labelText = if (isFocused) Color.White else if (selected) Color.White.copy(alpha = 0.12f) else Color.Transparent
    val textColor = if (isFocused) AppColors.onHighlight else AppColors.textPrimary
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (selected) Modifier.focusRequester(onFocus) else Modifier)
            .testTag("pip-cat-" + section.category.id)
            .onFocusChanged {
                // This local flag feeds the colours computed above on the next recomposition.
                isFocused = it.isFocused
                if (it.isFocused) activity.onPipCategoryFocused(index)
            }
            .clip(RoundedCornerShape(14.dp))
            .background(labelText)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            row,
            Modifier.weight(1f),
            color = textColor,
            fontSize = 13.5.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1
        )
        Text(
            rightText.toString(),
            color = if (isFocused) AppColors.onHighlight.copy(alpha = 0.6f) else AppColors.textMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
