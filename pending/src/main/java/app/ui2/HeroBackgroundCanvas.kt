/*
 * Paints three drifting colour layers each time it draws, driven by a phase read from progress.
 * Because the State is read during drawing, every change to progress triggers a redraw. Each layer
 * passes its colour, an x and y position from ComposeHelpers.oscillate scaled by width or height,
 * and two size values to drawGradientBorder. The later layers get smaller values.
 */
package app.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.compose.helpers.ComposeHelpers
import kotlin.math.cos
import kotlin.math.sin

internal class HeroBackgroundCanvas(
    val progress: State<Float>,
    val colorA: Long,
    val colorB: Long,
    val colorC: Long
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val phase = progress.value
        val width = drawScope.size.width
        val height = drawScope.size.height
        // The x drivers are cos(phase), sin(2·phase) and cos(3·phase), so over each 2π of phase
        // the three layers complete 1, 2 and 3 horizontal cycles. For example, at phase 0 the
        // first layer's x input is 1 and its y input is 0.
        val cosPhase = cos(phase.toDouble()).toFloat()
        drawGradientBorder(
            drawScope, colorA, ComposeHelpers.oscillate(
                cosPhase,
                0.06f,
                0.28f,
                width
            ), ComposeHelpers.oscillate(sin(phase.toDouble()).toFloat(), 0.05f, 0.05f, height), height * 0.95f, 0.42f
        )
        // The second layer's trailing arguments, 0.8 of the height and 0.26, sit between those of
        // the first layer (0.95, 0.42) and the third (0.7, 0.14).
        val sinDoublePhase = sin((2f * phase).toDouble()).toFloat()
        drawGradientBorder(
            drawScope, colorB, ComposeHelpers.oscillate(
                sinDoublePhase,
                0.04f,
                0.92f,
                width
            ), ComposeHelpers.oscillate(cos(phase.toDouble()).toFloat(), 0.04f, 0.02f, height), height * 0.8f, 0.26f
        )
        val cosTriplePhase = cos((3f * phase).toDouble()).toFloat()
        // The third layer's y centre factor of 1.05 is above 1, so its y position is driven
        // relative to a point beyond the canvas height.
        drawGradientBorder(
            drawScope, colorC, ComposeHelpers.oscillate(
                cosTriplePhase,
                0.08f,
                0.65f,
                width
            ), ComposeHelpers.oscillate(sin((2f * phase).toDouble()).toFloat(), 0.04f, 1.05f, height), height * 0.7f, 0.14f
        )
    }
}
