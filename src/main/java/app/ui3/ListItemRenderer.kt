/*
 * Draws one settings-style row for a list position, where a fixed kind code decides how items is
 * read.
 */
package app.ui3

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.voice.ExampleEntry
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RecordVoiceOver

/**
 * Renderer for a list entry: either a plain text row with an icon,
 * or an entry with a title and a subtitle.
 */
class ListItemRenderer(
    private val kind: Int,
    private val items: List<Any>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Kind 0 expects Strings and shows them with the l_2.p() icon. Any other kind expects
        // ExampleEntry values, so a mismatched item throws ClassCastException.
        when (kind) {
            0 -> {
                val row = items[index] as String
                showSettingItem(
                    title = row,
                    icon = Icons.Filled.RecordVoiceOver,
                )
            }
            else -> {
                // Each example shows say as the title and does as the subtitle.
                val example = items[index] as ExampleEntry
                showSettingItem(
                    title = example.say,
                    subtitle = example.does,
                )
            }
        }
    }
}
