/*
 * Fills a lazy grid with one item per live channel, each wrapped in a Box whose modifier comes
 * from the grid controller and grid state, and shows a tile or a card depending on tileLayout.
 * Each item gets an accent colour cycled through the palette and a remembered
 * ChannelSectionsBuilder that plays it on click.
 */
package app.ui.browse

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.remember
import app.ui.grid.GridController
import app.ui.helpers.LazyRowLayout
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section

/**
 * Content of the live channel grid: one card per channel, tinted from the palette by its
 * position in [items]; a click plays the channel through [ChannelSectionsBuilder].
 */
internal class LazyGridContent(
    private val items: List<LiveStream>,
    private val context: Context,
    private val gridController: GridController,
    private val gridState: B.B_2,
    private val playerState: R.i0_2<List<Section<LiveStream>>?>,
    private val tileLayout: Boolean,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(lazyGrid: LazyGridScope) {
        // Keys are streamId, so they must differ between channels, as Compose requires distinct
        // keys. Position is found with indexOf, the first equal element, and wraps round the
        // palette: with six palette colours, position 7 takes colour 1.
        lazyGrid.items(items, key = { it.streamId }) { channel ->
            val accent = BinderInterface.palette[items.indexOf(channel) % BinderInterface.palette.size]
            // playerState is not a key because the builder reads its value only when clicked, so a
            // new value needs no rebuild.
            val builder = remember(items, context, channel) {
                ChannelSectionsBuilder(context, items, channel, playerState)
            }
            Box(
                modifier = LazyRowLayout.gridItemModifier(gridController, gridState, items.indexOf(channel), items.size)
            ) {
                if (tileLayout) {
                    liveChannelTile(channel, accent, builder)
                } else {
                    liveChannelCard(channel, accent, builder)
                }
            }
        }
    }
}
