/*
 * Packs many unrelated one-argument lambdas into one class: the constructor's which picks the
 * branch, and invoke casts its receiver to the type that branch expects. Branches read stream
 * fields, set layer alpha, draw shapes, compute offsets from integer sizes or store player bounds.
 * A receiver of the wrong type throws ClassCastException.
 */
package app.ui.browse

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.player2.PlayerViewHolder
import app.ui.theme.AccentColor
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section

/**
 * Small selectors, layer and draw blocks and animation offsets, picked by [which].
 */
internal class StreamPropertySelector(private val which: Int) : (Any?) -> Any? {
    override fun invoke(receiver: Any?): Any? = when (which) {
        0 -> (receiver as com.up10.iptv.data.VodStream).name
        1 -> (receiver as com.up10.iptv.data.VodStream).icon
        2 -> (receiver as com.up10.iptv.data.VodStream).rating
        // Prefixes the id, so stream 42 gives "movie:42".
        3 -> "movie:" + (receiver as com.up10.iptv.data.VodStream).streamId
        4 -> (receiver as com.up10.iptv.data.SeriesItem).seriesId
        5 -> (receiver as com.up10.iptv.data.SeriesItem).name
        6 -> (receiver as com.up10.iptv.data.SeriesItem).cover
        // Only checks the receiver type; the layer is left unchanged.
        7 -> {
            receiver as GraphicsLayerScope
            Unit
        }
        // Left-pointing triangle filling the canvas.
        8 -> with(receiver as DrawScope) {
            val path = Path()
            path.moveTo(size.width, 0f)
            path.lineTo(0f, size.height / 2)
            path.lineTo(size.width, size.height)
            path.close()
            drawPath(path, Color(0xFF2A6FDB))
        }
        // Dims the layer to 60% opacity; case 10 dims further, to 38%.
        9 -> {
            (receiver as GraphicsLayerScope).alpha = 0.6f
            Unit
        }
        10 -> {
            (receiver as GraphicsLayerScope).alpha = 0.38f
            Unit
        }
        11 -> (receiver as LiveStream).categoryId
        // 4dp accent bar along the left edge.
        12 -> with(receiver as DrawScope) {
            drawRect(AccentColor, size = Size(4.dp.toPx(), size.height))
        }
        13 -> B5.o_2.i0((receiver as Section<*>).items)
        14 -> B5.o_2.i0((receiver as Section<*>).items)
        // Integer halving truncates, so 301 gives 150.
        15 -> (receiver as Int) / 2
        16 -> (receiver as Int) / 2
        17 -> B5.o_2.i0((receiver as Section<*>).items)
        18 -> (receiver as LiveStream).categoryId
        19 -> B5.o_2.i0((receiver as Section<*>).items)
        20 -> -(receiver as Int)
        // Unary minus applies before division, which truncates toward zero, so 10 gives -3.
        21 -> -(receiver as Int) / 3
        22 -> receiver as Nothing
        23 -> {
            // Writes shared state in PlayerViewHolder rather than returning a value.
            PlayerViewHolder.bounds = A0.q0_2.f(receiver as A0.x)
            Unit
        }
        // A null a yields an empty string.
        24 -> (receiver as T1.b_2).a?.toString() ?: ""
        25 -> -(receiver as Int) / 3
        26 -> -(receiver as Int) / 3
        27 -> -(receiver as Int)
        28 -> -(receiver as Int)
        else -> (receiver as Int) / 3
    }
}
