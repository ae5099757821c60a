/*
 * Draws a single cell of a lazy list or grid for one index. It casts the element of items to the
 * type the variant expects, remembers a click action bound to onSelect and that element, and hands
 * both to channelRow or posterCard. Variants 0 and 1 show LiveStream rows, 2 shows VodStream
 * posters, and any other value shows SeriesItem posters. Each call first decides from the changed
 * bits and the composer whether the whole cell can be skipped. It then opens an outer group for
 * the cell and an inner group around the remembered action.
 */
package app.games

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import app.ui.browse.SeriesItemAction
import app.ui.browse.VodStreamAction
import app.ui.browse.posterCard
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import kotlin.jvm.internal.Lambda

class ItemRenderer(
    val onSelect: Function1<*, *>,
    val items: List<*>,
    val variant: Int
) : Lambda<Any?>(4), Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                val itemScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // When changed has no bits set under mask 6, the composer compares the scope, and
                // 4 (changed) or 2 (same) is merged into dirty.
                val dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                // Index bits work the same way, with 32 or 16 under mask 0x30. Skipping needs the
                // result masked with 0x93 to be exactly 146, which includes bit 128, and only
                // changed can supply that bit. For example, changed 128 with scope and index
                // unchanged gives 128|2|16 = 146, so the cell can skip; changed 0 never reaches
                // 146 and always recomposes.
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // items must hold a LiveStream at this index; any other element type throws
                    // ClassCastException here.
                    val stream = items[index] as LiveStream
                    composer.startReplaceGroup(576532063)
                    composer.startReplaceGroup(-397043692)
                    val onSelect = this.onSelect
                    // `or` evaluates both changed calls every time, so the composer reads the same
                    // number of slots on each pass. onSelect and the stream are compared by
                    // equality.
                    val invalid = composer.changed(onSelect) or composer.changed(stream)
                    var action = composer.rememberedValue()
                    // Composer.Empty marks a slot with nothing remembered yet, so the first
                    // composition always builds the action. After that, the same instance is
                    // reused until onSelect or the stream changes, which keeps onClick stable for
                    // channelRow.
                    if (invalid || action === Composer.Empty) {
                        action = StreamClickAction(onSelect, stream, 0)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    // The inner group closes before channelRow so the remembered slot stays in its
                    // own group; the outer group closes after the row.
                    composer.endReplaceGroup()
                    channelRow(stream, onClick, composer, 0)
                    composer.endReplaceGroup()
                }
                return Unit
            }
            1 -> {
                val itemScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val stream = items[index] as LiveStream
                    composer.startReplaceGroup(1216008651)
                    composer.startReplaceGroup(-1484794072)
                    val onSelect = this.onSelect
                    val invalid = composer.changed(onSelect) or composer.changed(stream)
                    var action = composer.rememberedValue()
                    if (invalid || action === Composer.Empty) {
                        // Same as variant 0 except for the group keys and StreamClickAction
                        // variant 1.
                        action = StreamClickAction(onSelect, stream, 1)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    channelRow(stream, onClick, composer, 0)
                    composer.endReplaceGroup()
                }
                return Unit
            }
            2 -> {
                val itemScope = scopeArg as LazyGridItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Variant 2 expects VodStream elements and shows a poster from their name and
                    // icon, with false as the third posterCard argument.
                    val stream = items[index] as VodStream
                    composer.startReplaceGroup(620272928)
                    val name = stream.name
                    val icon = stream.icon
                    composer.startReplaceGroup(-1088368892)
                    val onSelect = this.onSelect
                    val invalid = composer.changed(onSelect) or composer.changed(stream)
                    var action = composer.rememberedValue()
                    if (invalid || action === Composer.Empty) {
                        action = VodStreamAction(onSelect, stream, 1)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    posterCard(name, icon, false, onClick, composer, 0, 4)
                    composer.endReplaceGroup()
                }
                return Unit
            }
            else -> {
                val itemScope = scopeArg as LazyGridItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val item = items[index] as SeriesItem
                    composer.startReplaceGroup(620112286)
                    val name = item.name
                    val cover = item.cover
                    composer.startReplaceGroup(-1088374043)
                    val onSelect = this.onSelect
                    // The item is compared with changedInstance, that is by reference. An equal
                    // but newly created SeriesItem therefore still rebuilds the action, unlike the
                    // equality check used for streams.
                    val invalid = composer.changed(onSelect) or composer.changedInstance(item)
                    var action = composer.rememberedValue()
                    if (invalid || action === Composer.Empty) {
                        action = SeriesItemAction(onSelect, item, 1)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    posterCard(name, cover, false, onClick, composer, 0, 4)
                    composer.endReplaceGroup()
                }
                return Unit
            }
        }
    }
}
