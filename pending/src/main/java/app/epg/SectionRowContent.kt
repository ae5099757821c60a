/*
 * Draws the contents of one section row: a leading spacer, an optional tinted icon followed by
 * another spacer, the section's cleaned category name weighted to fill the rest, and the item
 * count unless hideCount is set. The row scope and the focus flag arrive as arguments together
 * with the composer and change flags. Selection, icon and section come from the constructor.
 * Either selection or focus switches the colours to their highlighted forms.
 */
package app.epg

import R.Composer
import app.functions.Lambda4
import app.graphics.Color2
import app.lang.Unit
import app.layout.FocusRowScope
import app.layout.Spacer
import app.modifier.EmptyModifier
import app.iptv.home.UiHelpers
import app.ui.palette.AppColors
import app.ui.theme.Dimens
import app.vector.Painter
import app.widgets.IconView
import com.up10.iptv.data.Section
import com.up10.iptv.data.TitleClean

class SectionRowContent(
    @JvmField val selected: Boolean,
    @JvmField val icon: Painter?,
    @JvmField val section: Section,
    @JvmField val hideCount: Boolean,
) : Lambda4 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val rowScope = p1 as FocusRowScope
        val focused = p2 as Boolean
        val composer = p3 as Composer
        val changed = (p4 as Number).toInt()
        // The scope's bits (mask 6) are filled in when the caller left them unset: 4 for a changed
        // scope, 2 for an unchanged one.
        var dirty =
            if ((changed and 6) == 0) {
                (if (composer.changed(rowScope)) 4 else 2) or changed
            } else {
                changed
            }
        // The focus flag uses bits 0x30: 32 when the Boolean differs from last time, 16 when it is
        // equal.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changedValue(focused)) 32 else 16
        }
        // Pula a recomposição quando nada mudou
        if ((dirty and 0x93) == 146 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val highlighted = selected || focused
            val a = EmptyModifier.INSTANCE
            Spacer.place(composer, androidx.compose.foundation.layout.c_2.q(a, 12))
            composer.startReplaceGroup(2059755619)
            val icon = this.icon
            if (icon != null) {
                // The highlight icon keeps the accent colour regardless of focus. Other icons use
                // the focused colour when highlighted and the muted colour otherwise.
                val iconTint =
                    if (icon == Dimens.highlightIcon()) {
                        AppColors.accent
                    } else if (highlighted) {
                        AppColors.focused
                    } else {
                        AppColors.muted
                    }
                IconView.draw(icon, null, androidx.compose.foundation.layout.c_2.n(a, 15), iconTint, composer, 432, 0)
                Spacer.place(composer, androidx.compose.foundation.layout.c_2.q(a, 8))
            }
            composer.end(false)
            // The last argument shifts the focus bits from 0x70 up to 0xe000 and adds 0x180. An
            // unhighlighted label uses the primary colour at alpha 0.85.
            UiHelpers.rowLabel(
                TitleClean.category(section.category.name),
                if (highlighted) AppColors.focused else Color2.withAlpha(0.85f, AppColors.primary),
                Dimens.textSize(13),
                highlighted,
                focused,
                rowScope.weight(a, 1.0f, true),
                composer,
                (dirty shl 9) and 0xe000 or 0x180,
            )
            // The count is the size of section.items at draw time; for example, 42 items print
            // "42". It is drawn at 0.6 alpha of the focused colour when highlighted.
            if (!hideCount) {
                UiHelpers.text(
                    section.items.size.toString(),
                    androidx.compose.foundation.layout.a_2.m(a, 10, 0.0f, 2),
                    if (highlighted) Color2.withAlpha(0.6f, AppColors.focused) else AppColors.muted,
                    Dimens.textSize(11),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    3120,
                    0,
                    131056,
                )
            }
        }
        return Unit.INSTANCE
    }
}
