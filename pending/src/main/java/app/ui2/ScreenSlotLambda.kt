/*
 * One composable holder with two modes, chosen by constructor. Kind 0 wraps a featured composable
 * in a full-width box of fixed height; any other kind loads, through Coil, an image URL passed to
 * Content. The private constructor keeps kind and payload paired: payload is always a composable
 * for kind 0 and a Context for kind 1.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest

class ScreenSlotLambda private constructor(
    private val kind: Int,
    private val compact: Boolean,
    private val payload: Any?
) {
    /**
     * Image mode keeps the context as its payload, for building requests.
     */
    constructor(context: Context, compact: Boolean) : this(1, compact, context)

    constructor(compact: Boolean, content: @Composable () -> Unit) : this(0, compact, content)

    @Composable
    fun Content(
        arg: Any?,
    ) {
        // In featured mode arg is ignored; in image mode it must be a String URL or null.
        when (kind) {
            0 -> {
                // Destaque com altura fixa, maior em telas grandes
                Box(
                    Modifier.fillMaxWidth(1.0f)
                        .height((if (LocalScreenInfo.current.isLarge) 360 else if (compact) 200 else 300).dp)
                ) {
                    @Suppress("UNCHECKED_CAST")
                    (payload as @Composable () -> Unit)()
                }
            }
            else -> {
                // A null URL draws nothing.
                val url = arg as String?
                if (url != null) {
                    // The request decodes to a square of 160 or 320 pixels, matching the compact
                    // flag.
                    val size: Int = if (compact) 160 else 320
                    val request = ImageRequest.Builder(payload as Context)
                        .data(url)
                        .size(size, size)
                        .build()
                    // Remembered without keys, so the block built on first composition is reused
                    // on every recomposition.
                    val layerBlock = remember { ImageLayerBlock(compact, 1) }
                    AsyncImage(
                        model = request,
                        contentDescription = null,
                        modifier = androidx.compose.foundation.layout.c_2.c
                            .then(if (compact) a4.d_2.d(48) else Modifier)
                            .graphicsLayer(layerBlock),
                        contentScale = A0.i_2.a
                    )
                }
            }
        }
    }

}
