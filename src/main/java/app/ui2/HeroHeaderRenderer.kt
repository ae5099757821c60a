/*
 * Hands the header content a modifier that fits either a side-column or a stacked layout, chosen
 * by the variant number.
 */
package app.ui2

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class HeroHeaderRenderer(
    val content: @Composable (Modifier) -> Unit,
    val variant: Int
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                // Variant 0 makes a fixed 236dp column filling the parent's height, padded 14dp on
                // every side except the end, which matches the 236dp hero box height elsewhere.
                val x = Modifier
                    .padding(start = 14.dp, top = 14.dp, bottom = 14.dp)
                    .width(236.dp)
                    .fillMaxHeight()
                content(x)
            }

            else -> {
                // Any other variant stretches the content to full width. A faint divider follows
                // it, drawn in 10% white with 8dp side and 6dp vertical padding, which separates
                // the header from what comes after.
                content(
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 4.dp)
                )
                HorizontalDivider(
                    Modifier.padding(
                        horizontal = 8.dp,
                        vertical = 6.dp
                    ), 0.dp, Color.White.copy(alpha = 0.1f)
                )
            }
        }
    }
}
