/*
 * Draws one list row as an icon followed by its title, both coloured by comparing the row's item
 * with the shared selected state.
 */
package app.ui3

import R.i0_2
import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import app.theme.AppColors
import d0.m_2
import app.iptv.home.v_2
import O.E_2
import p6.d_2
import z.g0_2

class FocusRowItem(
    private val item: ListItem,
    private val selectedState: i0_2<ListItem?>,
) {
    // Icon and title are highlighted when this item is the selected one.
    @Composable
    operator fun invoke(
        itemScope: g0_2,
        isFocused: Boolean,
    ) {
        // The selection is read separately for the icon and the title, and itemScope and isFocused
        // have no effect on either colour.
        E_2.a(item.icon, null, modifier = c_2.n(a_2.k(m_2.a, 10), 20), tint = if (item == selectedState.value) AppColors.selectedAccent else AppColors.dimText)
        v_2.h(item.title, color = if (item == selectedState.value) AppColors.selectedText else AppColors.dimText, fontSize = d_2.A(14))
    }
}
