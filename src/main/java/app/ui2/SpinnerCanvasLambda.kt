/*
 * Provides draw callbacks for two loading indicators that read an animated float from spinner each
 * time they draw. Kind 0 paints a rotating gradient ring, and any other kind paints a shimmer band
 * sliding across the whole drawing area. The State is read inside the draw call rather than when
 * the lambda is built, so the indicator moves on every frame without the lambda being recreated.
 */
package app.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.theme.AppColors

class SpinnerCanvasLambda(
    private val spinner: State<Float>,
    private val kind: Int,
) : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) {
        when (kind) {
            0 -> invokeRingCanvas(p1)
            else -> invokeLoadingBarCanvas(p1)
        }
    }

    // Gradient arc rotated by the animated angle, inset by half the stroke width.
    private fun invokeRingCanvas(drawScope: DrawScope) {
        // The stroke width is 4dp converted for the current density; example: at density 2 it is
        // 8px, so an 88px canvas gets an 80px arc box placed at (4, 4).
        val dp = drawScope.run { 4.dp.toPx() }
        val gradient = listOf(
            Color.Transparent,
            AppColors.accent(),
            Color(0xFF8B5CF6),
        )
        val stroke = Stroke(width = dp, cap = StrokeCap.Round)
        val inset = dp / 2
        // The arc covers 270 of 360 degrees and starts at the animated angle, so the gap travels
        // around the ring as the value advances.
        drawScope.drawArc(
            brush = Brush.sweepGradient(gradient),
            startAngle = spinner.value,
            sweepAngle = 270f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = Size(drawScope.size.width - dp, drawScope.size.height - dp),
            alpha = 1f,
            style = stroke,
        )
    }

    // Shimmer band moved horizontally by the animated progress.
    private fun invokeLoadingBarCanvas(drawScope: DrawScope) {
        // The value acts as progress: 0 places the gradient from x -300 to 300, 1 places it from
        // 600 to 1200, and the gradient always runs 300px downward across that span.
        val seam = spinner.value
        drawScope.drawRect(
            brush = Brush.linearGradient(
                listOf(
                    Color.Transparent,
                    Color.White.copy(alpha = 0.09f),
                    Color.Transparent,
                ),
                start = Offset(seam * 900f - 300f, 0f),
                end = Offset(seam * 900f + 300f, 300f),
            ),
        )
    }
}
