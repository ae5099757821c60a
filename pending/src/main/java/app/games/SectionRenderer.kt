/*
 * Draws one cell of a lazy list or grid for one index, with variant choosing what content holds
 * and how entry and extra are read: channel groups, channel posters, section rows, season chips or
 * program rows. Every branch follows the same pattern. It decides from the changed bits whether to
 * skip, casts content[index] to the expected type, and remembers a click action in an inner
 * replace group keyed on the values it captures. It then draws through groupChip, posterCard,
 * SelectableItem or textLabel inside an outer group. entry and extra are untyped, so each variant
 * needs its caller to pass the matching types, or the casts throw.
 */
package app.games

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.epg.LiveViewModel
import app.epg.SectionClickAction
import app.epg.SectionRowContent
import app.guide.ProgramRowContent
import app.iptv.home.textLabel
import app.ui.browse.posterCard
import app.ui2.ActionHandler
import app.ui2.SelectableItem
import app.ui2.kidsPattern
import com.up10.iptv.actions.AiDispatchTask
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.Game
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.Section
import com.up10.iptv.data.SettingsStore
import kotlin.jvm.internal.Lambda

class SectionRenderer(
    val content: List<*>,
    val entry: Any?,
    val extra: Any?,
    val variant: Int
) : Lambda<Any?>(4), Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // base is the empty Modifier, and chaining it with then leaves a modifier unchanged; the
        // section row relies on this for unselected cells.
        val base: Modifier = Modifier
        val result = Unit
        // Composer.Empty is the marker for a slot with no remembered value, and every branch
        // rebuilds its action when it sees it.
        val empty = Composer.Empty
        val extra = this.extra
        val entry = this.entry
        val items = content
        when (variant) {
            0 -> {
                val itemScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // When changed has no bits set under mask 6, the scope is compared and 4 or 2 is
                // merged in; index bits under 0x30 get 32 or 16 the same way. The cell skips only
                // when the result masked with 0x93 is exactly 146. For example, changed 128 with
                // nothing else changed gives 146, while changed 0 never can.
                val dirty = if ((changed and 6) == 0) {
                    changed or (if (!composer.changed(itemScope)) 2 else 4)
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Each element is a Pair of group name and channel list. first() on the list
                    // throws NoSuchElementException if a group has no channels, so groups must be
                    // non-empty.
                    val group = items[index] as Pair<*, *>
                    composer.startReplaceGroup(1715887742)
                    val groupName = group.first as String
                    val channels = group.second as List<*>
                    val stream = channels.first() as LiveStream
                    // entry must be a Game here, and its live value is passed to every chip
                    // unchanged.
                    val live = (entry as Game).live
                    composer.startReplaceGroup(-360289601)
                    val onOpenGroup = extra as Function1<*, *>
                    // The handler is compared by equality but the channel list by identity. A new
                    // list holding the same channels therefore still rebuilds the AiDispatchTask.
                    val invalid = composer.changed(onOpenGroup) or composer.changedInstance(channels)
                    var action = composer.rememberedValue()
                    if (invalid || action === empty) {
                        action = AiDispatchTask(onOpenGroup, 2, channels)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    groupChip(groupName, stream, live, onClick, composer, 0)
                    composer.endReplaceGroup()
                }
                return result
            }
            1 -> {
                val itemScope = scopeArg as LazyGridItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    changed or (if (!composer.changed(itemScope)) 2 else 4)
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Variant 1 requires content and extra to be ArrayList instances, not just any
                    // List.
                    val stream = (items as ArrayList<*>)[index] as LiveStream
                    composer.startReplaceGroup(623956556)
                    // The poster shows the name after ChannelGroups.baseName, not the raw stream
                    // name.
                    val baseName = ChannelGroups.baseName(stream.name)
                    val icon = stream.icon
                    composer.startReplaceGroup(297224992)
                    val onOpen = entry as Function2<*, *, *>
                    val handlerChanged = composer.changed(onOpen)
                    val list = extra as ArrayList<*>
                    // All three checks run on every pass because `or` does not short-circuit,
                    // which keeps the composer's slot reads in step between compositions.
                    val invalid = handlerChanged or composer.changedInstance(list) or composer.changed(stream)
                    var action = composer.rememberedValue()
                    if (invalid || action === empty) {
                        action = ActionHandler(onOpen, list, stream, 1)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    // Both channel-poster variants pass true as the third posterCard argument,
                    // along with the same trailing numeric flags.
                    posterCard(baseName, icon, true, onClick, composer, 384, 0)
                    composer.endReplaceGroup()
                }
                return result
            }
            2 -> {
                val itemScope = scopeArg as LazyGridItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    changed or (if (!composer.changed(itemScope)) 2 else 4)
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val stream = items[index] as LiveStream
                    composer.startReplaceGroup(620453906)
                    val baseName = ChannelGroups.baseName(stream.name)
                    val icon = stream.icon
                    composer.startReplaceGroup(-1088361318)
                    val onOpen = entry as Function2<*, *, *>
                    val handlerChanged = composer.changed(onOpen)
                    val list = extra as List<*>
                    val invalid = handlerChanged or composer.changedInstance(list) or composer.changed(stream)
                    var action = composer.rememberedValue()
                    if (invalid || action === empty) {
                        // Identical to variant 1 apart from the group keys, the wider List casts
                        // and ActionHandler variant 2.
                        action = ActionHandler(onOpen, list, stream, 2)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    posterCard(baseName, icon, true, onClick, composer, 384, 0)
                    composer.endReplaceGroup()
                }
                return result
            }
            3 -> {
                val itemScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                var dirty = if ((changed and 6) == 0) {
                    changed or (if (!composer.changed(itemScope)) 2 else 4)
                } else {
                    changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val section = items[index] as Section
                    composer.startReplaceGroup(1544829485)
                    val viewModel = entry as LiveViewModel
                    // A row counts as selected when its index equals the value read from
                    // selectedIndex. The locked state comes from the view model for each index.
                    val isSelected = index == viewModel.selectedIndex.f()
                    val isLocked = viewModel.isParentalLocked(index)
                    val isKids = section.category.id == "kids"
                    // The first section, locked sections and kids sections each get their own icon
                    val icon = if (index == 0) {
                        p6.d_2.v()
                    } else if (isLocked) {
                        a.a_2.G()
                    } else if (isKids) {
                        u0.c_2.p()
                    } else {
                        val kidsRegex = kidsPattern
                        val name = section.category.name
                        if (name != null && kidsPattern.a(name)) u0.c_2.y() else null
                    }
                    composer.startReplaceGroup(1019678327)
                    // The action is rebuilt if the view model instance differs or the index counts
                    // as changed. Tracing the index part on dirty masked with 0x70: 32 marks it
                    // changed outright. 16 gives 16 xor 48 = 32, which is not above 32, so it
                    // counts as unchanged without asking. 80 gives 96, so composer.changed(index)
                    // decides.
                    val invalid = composer.changedInstance(viewModel) or
                        ((((dirty and 0x70) xor 0x30) > 32 && composer.changed(index)) || (dirty and 0x30) == 32)
                    var action = composer.rememberedValue()
                    if (invalid || action === empty) {
                        action = SectionClickAction(viewModel, index, 0)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    // Every row gets the first two modifiers; only a selected row also gets the
                    // two extras chained on. extra is cast only in that case, so it must be of
                    // that type whenever some row is selected.
                    val modifier = androidx.compose.foundation.layout.c_2.g(
                        androidx.compose.foundation.layout.c_2.e(base, 1.0f), 42
                    ).then(if (isSelected) androidx.compose.ui.focus.a_2.a(base, extra as i0.o_2) else base)
                        .then(if (isSelected) androidx.compose.foundation.a_2.b(base, k0.s_2.c(0.88f, k0.s_2.c), F.e.b(12)) else base)
                    val color = k0.s_2.c
                    // The row's visible content comes from SectionRowContent, which receives the
                    // selection, icon, section and lock values computed above.
                    SelectableItem(
                        false, onClick, modifier, null, k0.s_2(color), 0.0f, null, null, false,
                        Z.g_2.d(-2050277271, SectionRowContent(isSelected, icon, section, isLocked), composer),
                        composer, 805330950, 488
                    )
                    composer.endReplaceGroup()
                }
                return result
            }
            4 -> {
                val itemScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    changed or (if (composer.changed(itemScope)) 4 else 2)
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (!composer.changed(index)) 16 else 32) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Variant 4 treats content as season strings and entry as the selected season.
                    // Selection is plain string equality, and the label prefixes the season, so
                    // "3" becomes "Temporada 3".
                    val season = items[index] as String
                    composer.startReplaceGroup(1805202068)
                    val isSelected = season == (entry as String)
                    val label = "Temporada " + season
                    val textColor = if (isSelected) v5.a_2.j else v5.a_2.g
                    val fontSize = p6.d_2.A(13)
                    val fontWeight = R0.k_2.r
                    // The chip background takes one value when selected and another otherwise, and
                    // the text color switches the same way.
                    val chipModifier = androidx.compose.foundation.a_2.b(
                        com.google.android.gms.internal.cast.n_2.m(base, F.e.a()),
                        if (isSelected) k0.s_2.c else k0.s_2.c(0.08f, k0.s_2.c),
                        k0.J_2.a_3
                    )
                    composer.startReplaceGroup(-1742872313)
                    val onSeasonClick = extra as Function1<*, *>
                    // The action depends only on the handler and the season string. Selecting a
                    // different season therefore does not rebuild chips whose own season is
                    // unchanged.
                    val invalid = composer.changed(onSeasonClick) or composer.changed(season)
                    var action = composer.rememberedValue()
                    if (invalid || action === empty) {
                        action = AiDispatchTask(4, onSeasonClick, season, false)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    // The click is attached through the modifier chain that wraps chipModifier,
                    // rather than passed to textLabel directly.
                    textLabel(
                        label,
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.a_2.f(chipModifier, false, null, onClick, 7), 14, 8
                        ),
                        textColor, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 199680, 0, 131024
                    )
                    composer.endReplaceGroup()
                }
                return result
            }
            else -> {
                val itemScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    changed or (if (!composer.changed(itemScope)) 2 else 4)
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (!composer.changed(index)) 16 else 32) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // In the final branch, content holds Program values, entry must be a
                    // SettingsStore and extra a no-argument callback.
                    val program = items[index] as Program
                    composer.startReplaceGroup(638870203)
                    composer.startReplaceGroup(-117938435)
                    val programChanged = composer.changed(program)
                    val store = entry as SettingsStore
                    val storeChanged = programChanged or composer.changedInstance(store)
                    val onDone = extra as () -> Unit
                    // The program and onDone are compared by equality and the store by identity.
                    // All three checks always run, and any change rebuilds the ActionHandler.
                    val invalid = storeChanged or composer.changed(onDone)
                    var action = composer.rememberedValue()
                    if (invalid || action === empty) {
                        action = ActionHandler(program, store, onDone, 5)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    // ProgramRowContent with variant 1 supplies the row body, and the row takes
                    // the modifier built from base.
                    SelectableItem(
                        false, onClick, androidx.compose.foundation.layout.c_2.e(base, 1.0f), null, null, 0.0f, null,
                        null, false, Z.g_2.d(-187558790, ProgramRowContent(program, 1), composer), composer,
                        805306758, 504
                    )
                    composer.endReplaceGroup()
                }
                return result
            }
        }
    }
}
