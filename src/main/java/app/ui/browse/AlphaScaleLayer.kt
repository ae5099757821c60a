/*
 * Graphics-layer block that scales both axes from one animated state. It tilts the layer by
 * visibleAlpha degrees, or by 0 while hiddenState is true.
 */
package app.ui.browse

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class AlphaScaleLayer(
    private val visibleAlpha: Float,
    private val scaleState: State<Float>,
    private val hiddenState: State<Boolean>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.run {
            scaleX = scaleState.value
            scaleY = scaleState.value
            rotationZ = if (hiddenState.value) 0f else visibleAlpha
        }
    }
}
