/*
 * Composable item for an empty lazy list. It shows one fixed, semi-transparent white message line;
 * the list item scope passed in is not used.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object EmptyListItem {
    @Composable
    operator fun invoke(
        item: LazyItemScope
    ) {
        Text(
            "Nada ficou de fora até agora.",
            color = Color.White.copy(
                alpha = 0.8f
            ),
            fontSize = 14.sp
        )
    }
}
