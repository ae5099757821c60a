/*
 * Draws one favourites poster cell per grid index, choosing the item type by mode, and passes
 * posterCard the item's name, image and a remembered click action. Both branches follow the same
 * shape: decide whether to skip, open a replace group, remember the click action keyed on the
 * handler and item, draw, then close the groups in reverse order.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

/**
 * Poster cell of the favourites grid: mode 0 shows a [VodStream], any other mode a [SeriesItem].
 */
class PosterItemRenderer(
    val items: ArrayList<*>,
    val onClick: Function1<*, *>,
    val mode: Int
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        when (mode) {
            0 -> {
                // The scope check adds 4 when changed and 2 when not, and the index check adds 32
                // or 16. After masking with 0x93 only 2 and 16 survive, so a changed scope or
                // index moves the value off 146. The 128 bit of 146 never comes from these checks,
                // only from the caller's changed value.
                val dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
                // Skip when neither the scope nor the index changed
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    val stream = items[index] as VodStream
                    composer.startReplaceGroup(623787668)
                    val name = stream.name
                    val icon = stream.icon
                    composer.startReplaceGroup(297217808)
                    val onClick = this.onClick
                    val invalid = composer.changed(onClick) or composer.changed(stream)
                    // rememberedValue returns Composer.Empty on the first pass, so a new
                    // ItemClickAction is built then and again whenever the handler or stream
                    // changes; otherwise the earlier instance is reused.
                    var click = composer.rememberedValue()
                    if (invalid || click === Composer.Empty) {
                        click = ItemClickAction(onClick, stream, 0)
                        composer.updateRememberedValue(click)
                    }
                    composer.endReplaceGroup()
                    posterCard(name, icon, false, click as () -> Unit, composer, 0, 4)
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
                    val item = items[index] as SeriesItem
                    composer.startReplaceGroup(623630994)
                    val name = item.name
                    val cover = item.cover
                    composer.startReplaceGroup(297212785)
                    val onClick = this.onClick
                    // Here the item is compared with changedInstance rather than changed.
                    val invalid = composer.changed(onClick) or composer.changedInstance(item)
                    var click = composer.rememberedValue()
                    if (invalid || click === Composer.Empty) {
                        click = SeriesClickAction(onClick, item, 0)
                        composer.updateRememberedValue(click)
                    }
                    composer.endReplaceGroup()
                    posterCard(name, cover, false, click as () -> Unit, composer, 0, 4)
                    composer.endReplaceGroup()
                }
            }
        }
    }
}
