/*
 * Draws an animated backdrop, frame by frame, from two animated states. It paints a full gradient,
 * four coloured glows moving on sine and cosine paths, and rising bubble particles. It then adds
 * pulsing four-point sparkles and two waves near the bottom. Reading the states inside the draw
 * block means each change only redraws. The two path objects are reused every frame, so drawing
 * must stay on one thread in sequence.
 */
package app.ui.browse

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.iptv.home.AppHelpers
import kotlin.math.cos
import kotlin.math.sin
import androidx.compose.ui.graphics.Path as ComposePath

internal class ParticleBackground(
    private val phase: State<Float>,
    private val pulse: State<Float>,
    private val brush: Brush,
    private val width: Float,
    private val height: Float,
    private val particles: List<FloatArray>,
    private val sparkles: List<Any?>,
    private val bubblePath: ComposePath,
    private val borderPath: ComposePath,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.run {
            val value = this@ParticleBackground.phase.value
            val pulseValue = this@ParticleBackground.pulse.value
            // phase 0..1 maps to one full turn in radians, so each cycle returns the glows to
            // their start.
            val radians = (value * 2f * Math.PI).toFloat()
            drawRect(this@ParticleBackground.brush)
            val orbColor = Color(0xFF3DE0FF)
            // The first glow's centre swings between 0.10 and 0.26 of the width, and its vertical
            // value between 0.15 and 0.35 of the height.
            val leftCenter = (cos(radians) * 0.08f + 0.18f) * this@ParticleBackground.width
            val leftEdge = (sin(2f * radians) * 0.1f + 0.25f) * this@ParticleBackground.height
            AppHelpers.drawGradientRect(this, orbColor, leftCenter, leftEdge, this@ParticleBackground.height * 0.55f)
            AppHelpers.drawGradientRect(
                this,
                BrowseColors.accent,
                (sin(radians) * 0.06f + 0.82f) * this@ParticleBackground.width,
                (cos(radians) * 0.08f + 0.18f) * this@ParticleBackground.height,
                this@ParticleBackground.height * 0.45f
            )
            AppHelpers.drawGradientRect(
                this,
                Color(0xFF7CFFB2),
                (cos(2f * radians) * 0.1f + 0.6f) * this@ParticleBackground.width,
                (sin(radians) * 0.06f + 0.85f) * this@ParticleBackground.height,
                this@ParticleBackground.height * 0.5f
            )
            // Three times the base angle, so the pink glow and the particles' sideways sway move
            // faster than the other glows.
            val spin = radians * 3
            AppHelpers.drawGradientRect(
                this,
                Color(0xFFFF8AD8),
                (sin(spin) * 0.07f + 0.35f) * this@ParticleBackground.width,
                (cos(2f * radians) * 0.07f + 0.7f) * this@ParticleBackground.height,
                this@ParticleBackground.height * 0.4f
            )
            for (particle in this@ParticleBackground.particles) {
                val horizontal = particle[0]
                val vertical = particle[1]
                val speed = particle[2]
                val offset = particle[3]
                // Particles drift upwards and wrap around the top edge
                val progress = (vertical - speed * value * 2.0f) % 1.0f + 1.0f
                // The second % folds values of 1 or more back into 0..1 (vertical 0.9 at phase 0
                // gives 1.9, then 0.9). Scaling by 1.1 lets bubbles start slightly below the
                // bottom edge.
                val normalizedY = progress % 1.0f * this@ParticleBackground.height * 1.1f
                val x = sin(6 * offset + spin) * this@ParticleBackground.width * 0.015f +
                    this@ParticleBackground.width * horizontal
                // Radius grows with offset; an offset of 0.5 gives 0.023 of the height.
                val radius = (offset * 0.022f + 0.012f) * this@ParticleBackground.height
                val center = Offset(x, normalizedY)
                // Each bubble is a faint fill, a brighter outline, and a small highlight shifted
                // up and left by 40% of the radius.
                drawCircle(Color.White.copy(alpha = 0.1f), radius, center)
                drawCircle(
                    Color.White.copy(alpha = 0.55f),
                    radius,
                    center,
                    style = Stroke(width = this@ParticleBackground.height * 0.0025f)
                )
                val highlightShift = radius * 0.4f
                drawCircle(
                    Color.White.copy(alpha = 0.75f),
                    radius * 0.25f,
                    Offset(x - highlightShift, normalizedY - highlightShift)
                )
            }
            this@ParticleBackground.sparkles.forEachIndexed { index, rawSparkle ->
                val sparkle = rawSparkle as Pair<*, *>
                val x = (sparkle.first as Number).toFloat()
                val y = (sparkle.second as Number).toFloat()
                // The else branch is 1.25 - pulse, so even and odd sparkles pulse in opposite
                // phase. At pulse 0.5, even sparkles use 0.5 and odd ones 0.75 of 0.018 × height.
                val scale = this@ParticleBackground.height * 0.018f * if (index % 2 == 0) pulseValue else 1.25f - pulseValue
                val centerX = this@ParticleBackground.width * x
                val centerY = y * this@ParticleBackground.height
                val path = this@ParticleBackground.bubblePath
                // One shared path is reset and rebuilt for each sparkle. Four quadratic curves,
                // each with its control point at the centre, give a star with concave sides.
                path.reset()
                path.moveTo(centerX, centerY - scale)
                path.quadraticTo(centerX, centerY, centerX + scale, centerY)
                path.quadraticTo(centerX, centerY, centerX, centerY + scale)
                path.quadraticTo(centerX, centerY, centerX - scale, centerY)
                path.quadraticTo(centerX, centerY, centerX, centerY - scale)
                path.close()
                drawPath(path, Color.White.copy(alpha = 0.9f))
            }
            // Both waves reuse borderPath and run in opposite directions at different speeds
            // (radians and -1.5 × radians), at 0.86 and 0.91 of the height.
            AppHelpers.drawWave(
                this@ParticleBackground.borderPath,
                this@ParticleBackground.height,
                this@ParticleBackground.width,
                this,
                0.86f,
                0.025f,
                radians,
                Color.White.copy(alpha = 0.14f)
            )
            AppHelpers.drawWave(
                this@ParticleBackground.borderPath,
                this@ParticleBackground.height,
                this@ParticleBackground.width,
                this,
                0.91f,
                0.02f,
                -radians * 1.5f,
                Color.White.copy(alpha = 0.2f)
            )
        }
    }

}
