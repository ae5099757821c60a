/*
 * Draws optional composable content, either boxed or directly, depending on the variant number.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HeroItemRenderer(
    val variant: Int,
    val content: (@Composable () -> Unit)?
) {
    @Composable
    operator fun invoke() {
        // Variant 0 places the content in a full-width box 236dp tall with 8dp side padding, and
        // any other variant draws it unwrapped. Both branches force content non-null, so a null
        // content throws when invoked.
        when (variant) {
            0 -> {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(236.dp)
                        .padding(horizontal = 8.dp)
                ) {
                    content!!()
                }
            }

            else -> {
                content!!()
            }
        }
    }
}
