/*
 * Maps one value to a key chosen by keyIndex, usable wherever a one-argument function is expected.
 * Each index casts its argument to one expected type and throws ClassCastException for any other.
 */
package app.movies

import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.voice.VoiceController

class StreamKeySelector(
    val keyIndex: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (keyIndex) {
            0 -> (p1 as VodStream).categoryId
            1 -> (p1 as VodStream).categoryId
            // The added text is parsed as a Long, giving 0 for null or non-numeric values; for
            // example "abc" yields 0.
            2 -> ((p1 as VodStream).added)?.toLongOrNull() ?: 0L
            3 -> (p1 as VodStream).categoryId
            4 -> {
                p1 as VodStream
                null
            }
            5 -> (p1 as VodStream).rating
            6 -> ((p1 as VodStream).added)?.toLongOrNull() ?: 0L
            7 -> (p1 as VodStream).name
            8 -> (p1 as LiveStream).categoryId
            9 -> (p1 as VodStream).categoryId
            10 -> (p1 as SeriesItem).categoryId
            11 -> {
                val scope = p1 as GraphicsLayerScope
                // Index 11 updates a graphics layer instead of returning a key: micLevel 0.5 gives
                // scale 1.09, alpha is 1 with fallback active and 0.45 otherwise, and Unit is
                // returned.
                val scale = 1f + VoiceController.micLevel.value * 0.18f
                scope.scaleX = scale
                scope.scaleY = scale
                scope.alpha = if (VoiceController.isFallbackActive()) 1f else 0.45f
                Unit
            }
            else -> (p1 as String).trim('"')
        }
    }
}
