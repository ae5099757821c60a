/*
 * Supplies the body of a lazy-list item that shows one hiddenGamesToggle for a fixed index. It
 * passes the click callback straight through and enables the toggle only while expanded is false.
 * The Composer and changed flags arrive as untyped arguments and are cast before use.
 */
package app.games

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class ItemContent(
    val index: Int,
    val variant: Int,
    val onClick: () -> Unit,
    val expanded: Boolean
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                scopeArg as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Both branches run the same steps. The body is skipped only when changed masked
                // with 0x11 equals 16 and the composer is skipping. So changed 16 can skip, while
                // 17 or 0 always recompose the toggle.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val enabled = !expanded
                    val onClick = this.onClick
                    hiddenGamesToggle(index, 0, onClick, composer, enabled)
                }
                return Unit
            }
            else -> {
                scopeArg as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val enabled = !expanded
                    val onClick = this.onClick
                    hiddenGamesToggle(index, 0, onClick, composer, enabled)
                }
                return Unit
            }
        }
    }
}
