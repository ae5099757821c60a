/*
 * Graphics-layer block that scales both axes from one animated state. It tilts the layer by
 * tiltDegrees, or by 0 while focusedState is true.
 */
package app.ui.browse

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class AlphaScaleLayer(
    private val tiltDegrees: Float,
    private val scaleState: State<Float>,
    private val focusedState: State<Boolean>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.run {
            scaleX = scaleState.value
            scaleY = scaleState.value
            rotationZ = if (focusedState.value) 0f else tiltDegrees
        }
    }
}
