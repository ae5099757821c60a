/*
 * Draws one lazy list row per index, with the row kind fixed by mode: toggle rows for names or
 * name details, or season chips. Each branch skips when the scope and index are unchanged.
 * Otherwise it remembers a ChipSelectAction built from the row's value, state and mode and passes
 * it as the row's click.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import components.selectableChip

/**
 * Row of a list: mode 0 an unlocked name, mode 1 a name with its two details,
 * other modes a season chip selected through [state].
 */
class ChipRowRenderer(
    val items: List<*>,
    val state: MutableState<*>,
    val mode: Int
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        when (mode) {
            0 -> {
                // Same skip test as the other modes: reaching 146 after masking with 0x93 needs 2
                // from an unchanged scope, 16 from an unchanged index and 128 from the caller's
                // changed value.
                val dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
                // Skip when neither the scope nor the index changed
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    val name = items[index] as String
                    composer.startReplaceGroup(1262193734)
                    composer.startReplaceGroup(-1898945421)
                    // The remembered action is keyed on the name alone.
                    val invalid = composer.changed(name)
                    var click = composer.rememberedValue()
                    if (invalid || click === Composer.Empty) {
                        click = ChipSelectAction(name, state, 0)
                        composer.updateRememberedValue(click)
                    }
                    composer.endReplaceGroup()
                    // Rows in this mode always get the fixed check-mark label and true as the
                    // third toggleRow argument.
                    toggleRow("\u2713 liberado por voc\u00ea", name, true, click as () -> Unit, composer, 390)
                    composer.endReplaceGroup()
                }
            }
            1 -> {
                val dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    val entry = items[index] as Pair<*, *>
                    composer.startReplaceGroup(1262370496)
                    val name = entry.first as String
                    val details = entry.second as Pair<*, *>
                    // The second element is itself a Pair whose parts are joined with a middle
                    // dot: Pair("a", Pair(3, "b")) gives the label "3 · b" while the name stays
                    // "a".
                    val label = "${details.first} \u00b7 ${details.second}"
                    composer.startReplaceGroup(-1898939533)
                    val invalid = composer.changed(name)
                    var click = composer.rememberedValue()
                    if (invalid || click === Composer.Empty) {
                        click = ChipSelectAction(name, state, 1)
                        composer.updateRememberedValue(click)
                    }
                    composer.endReplaceGroup()
                    // Unlike mode 0, this row passes the computed label and false.
                    toggleRow(label, name, false, click as () -> Unit, composer, 384)
                    composer.endReplaceGroup()
                }
            }
            else -> {
                val dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    val season = items[index] as String
                    composer.startReplaceGroup(963294293)
                    val label = "Temporada $season"
                    // A chip is selected only when state.value equals this season, so a null state
                    // value selects none; season "2" gives the label "Temporada 2".
                    val selected = season == state.value as String?
                    composer.startReplaceGroup(723811786)
                    // The remembered action is keyed on the season string, so it is rebuilt when a
                    // row shows a different season.
                    val invalid = composer.changed(season)
                    var click = composer.rememberedValue()
                    if (invalid || click === Composer.Empty) {
                        click = ChipSelectAction(season, state, 2)
                        composer.updateRememberedValue(click)
                    }
                    composer.endReplaceGroup()
                    selectableChip(label, selected, 0L, click as () -> Unit, composer, 0, 4)
                    composer.endReplaceGroup()
                }
            }
        }
    }
}
