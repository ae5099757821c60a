/*
 * One function object whose kind picks the job: a graphics layer tweak, a full-row grid span, a
 * sheen drawn over content, a field or prefixed key read from a stream, series or game, a negated
 * Int, or a screen transition. p1 must be the type the chosen kind casts to, or the cast throws
 * ClassCastException.
 */
package app.ui2

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.up10.iptv.data.Game
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

class SelectorLambda(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val none = Unit
        when (kind) {
            0, 1, 2 -> {
                val scope = p1 as GraphicsLayerScope
                // Kind 0 is the rotation that LayoutLambda's kind 0 placement applies; kinds 1 and
                // 2 only reset the scale to 1.
                if (kind == 0) scope.rotationZ = -90f
                else { scope.scaleX = 1f; scope.scaleY = 1f }
                return none
            }
            3 -> return GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
            4 -> {
                val scope = p1 as ContentDrawScope
                // Content is drawn first, so the gradient rectangle lies over it.
                scope.drawContent()
                // Diagonal sheen fading out over the first 35% of the gradient
                scope.drawRect(
                    Brush.linearGradient(
                        0f to k0.s_2.c.copy(alpha = 0.18f),
                        0.35f to k0.s_2.f,
                        start = Offset.Zero,
                        end = Offset(scope.size.width, scope.size.height)
                    )
                )
                return none
            }
            5 -> {
                return (p1 as LiveStream).categoryId
            }
            // For 5 this gives -5; Int.MIN_VALUE overflows back to itself.
            6 -> return -(p1 as Int)
            7 -> return -(p1 as Int)
            8 -> return (p1 as Game).id
            9 -> return (p1 as Game).id
            10 -> return (p1 as Pair<*, *>).first
            11 -> return (p1 as LiveStream).streamId
            12 -> return (p1 as Game).id
            13 -> return (p1 as LiveStream).streamId
            14 -> {
                // Entering content fades in and scales up from 98% over 260 ms, while the old
                // content fades out in 140 ms.
                return (fadeIn(tween(260)) + scaleIn(tween(260), initialScale = 0.98f)) togetherWith
                    fadeOut(tween(140))
            }
            15 -> return none
            // The prefixes keep equal ids of different types apart; for example, series 42 gives
            // "s42" and a VodStream with id 42 gives "m42".
            16 -> return "s" + (p1 as SeriesItem).seriesId
            17 -> return "m" + (p1 as VodStream).streamId
            18 -> return "c" + (p1 as LiveStream).streamId
            19 -> return "s" + (p1 as SeriesItem).seriesId
            20 -> return "m" + (p1 as VodStream).streamId
            21 -> return "c" + (p1 as LiveStream).streamId
            22 -> return GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
            23 -> return (p1 as LiveStream).categoryId
            24 -> return (p1 as VodStream).categoryId
            25 -> return (p1 as SeriesItem).categoryId
            26 -> return (p1 as SeriesItem).rating
            27 -> return "series:" + (p1 as SeriesItem).seriesId
            28 -> return (p1 as VodStream).streamId
            else -> return (p1 as LiveStream).streamId
        }
    }
}
