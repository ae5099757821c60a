/*
 * Returns composable content for one category row in a RowScope, called with whether that row has
 * focus. A lock icon appears when isCategoryBlocked reports the row blocked, followed by the
 * category's icon. A label chip is highlighted when the row has focus or its index matches
 * focusState. Unblocked rows also show the size of the matching itemGroups entry.
 */
package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.iptv.home.UiHelpers2
import app.iptv.home.isCategoryBlocked
import app.theme.AppColors

// ─── FocusRowContent ────────────────────────────────────────────

fun FocusRowContent(
    rowIndex: Int,
    items: List<CategoryEntry>,
    label: String,
    itemGroups: List<List<*>>,
    blockedIds: Set<String>,
    selectedIds: List<String>,
    focusState: R.h0_2
): @Composable RowScope.(Boolean) -> Unit {
    return { focused ->
        if (isCategoryBlocked(blockedIds, selectedIds, items, rowIndex)) {
            Icon(
                a.a_2.G(),
                contentDescription = "Bloqueada", modifier = Modifier.padding(start = 10.dp).size(14.dp), tint = AppColors.muted
            )
        }
        // getOrNull leaves out the icon when rowIndex is beyond items instead of throwing.
        items.getOrNull(rowIndex)?.let {
            val emojiColor = AppColors.accent()
            Icon(
                it.icon,
                contentDescription = null, modifier = Modifier.padding(start = 10.dp).size(16.dp),
                tint = emojiColor
            )
        }
        // focusState must be an R.n0_2 at runtime for this cast. Its f() value is the index
        // compared with rowIndex, here and for isSelected.
        val color =
            if (rowIndex == (focusState as R.n0_2).f() || focused) AppColors.highlight else AppColors.muted
        val textSize = 13.sp
        UiHelpers2.labelChip(
            text = label,
            textColor = color,
            textSize = textSize,
            isSelected = rowIndex == focusState.f(),
            hasFocus = focused,
            modifier = Modifier.weight(1f, true).padding(10.dp)
        )
        if (!isCategoryBlocked(blockedIds, selectedIds, items, rowIndex)) {
            UiHelpers2.textLabel(
                text = itemGroups[rowIndex].size.toString(),
                modifier = Modifier.padding(end = 10.dp),
                color = AppColors.muted,
                textSize = 11.sp
            )
        }
    }
}
