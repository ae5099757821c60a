/*
 * Renders one lazy-list cell: it computes a size from the item style's ordinal and sizeFactor,
 * memoizes an ItemClickAction and passes both to UiHelpers2.seeAllButton.
 */
package app.ui2

import app.iptv.home.UiHelpers2

// Lazy list item content; the card size depends on the item's style.
class ItemContent(
    val item: CardItem,
    val sizeFactor: Float,
    val onClick: (CardItem) -> Unit
) : (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        itemScope: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        val composer = composerArg as R.s_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            val ordinal = item.style.ordinal
            // With sizeFactor 100, ordinal 0 gives 90, ordinal 2 gives 100 × 0.85 × 1.45 = 123.25,
            // and any other gives 145.
            val size = if (ordinal != 0) {
                (if (ordinal == 2) sizeFactor * 0.85f else sizeFactor) * 1.45f
            } else {
                sizeFactor * 0.9f
            }
            composer.b0(-2026377017)
            // The non-short-circuit or calls both f and h every time before deciding whether to
            // rebuild.
            val inputsChanged = composer.f(onClick) or composer.h(item)
            var clickAction = composer.P()
            if (inputsChanged || clickAction === R.l_2.a) {
                clickAction = ItemClickAction(onClick, item, 1)
                composer.m0(clickAction)
            }
            composer.p(false)
            UiHelpers2.seeAllButton(size, clickAction as () -> Unit, composer, 0)
        }
        return Unit
    }
}
