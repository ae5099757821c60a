/*
 * A singleton lazy-list item that draws a small accent-coloured text label; being an object, the
 * same instance serves every row.
 */
package app.games

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/** "Passa em:" label shown before the channel chips. */
object PassaLabelItem : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(item: LazyItemScope) {
        Text("Passa em:", color = AppColors.accent, fontSize = 11.sp)
    }
}
