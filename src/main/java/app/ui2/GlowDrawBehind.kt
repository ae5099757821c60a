/*
 * Draws a glow around a shape as three enlarged, faint outline strokes, widest first, then a thin
 * outline of the shape itself. Each enlarged copy is shifted back by its growth so it stays
 * centred, and every shift is undone before the next draw.
 */
package app.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a soft glow around [shape], followed by a faint outline stroke.
 */
class GlowDrawBehind(
    private val shape: androidx.compose.ui.graphics.Shape,
    private val glowRadius: Dp,
    private val glowColor: Color
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            val size = size
            val layoutDir = layoutDirection
            val outline = shape.createOutline(size, layoutDir, this)
            // Soft glow: stroke enlarged copies of the shape, widest and faintest first
            val layers = 3
            for (i in layers downTo 1) {
                // For a 33 px radius the divisor is 6.6, giving 15, 10 and 5 px for i = 3, 2, 1,
                // with alpha 0.053, 0.08 and 0.16.
                val blurPx = glowRadius.toPx() * i / (layers * 2.2f)
                // Growing the size by 2 * blurPx and shifting by -blurPx keeps the copy centred;
                // the finally block undoes the shift even if drawing throws.
                drawContext.transform.translate(-blurPx, -blurPx)
                try {
                    drawOutline(
                        outline = shape.createOutline(
                            androidx.compose.ui.geometry.Size(size.width + blurPx * 2f, size.height + blurPx * 2f),
                            layoutDir,
                            this
                        ),
                        color = glowColor.copy(alpha = 0.16f / i),
                        style = Stroke(width = blurPx),
                        blendMode = androidx.compose.ui.graphics.BlendMode.SrcOver
                    )
                } finally {
                    // restore
                    drawContext.transform.translate(blurPx, blurPx)
                }
            }
            // subtle inner stroke
            drawOutline(
                outline = outline,
                color = glowColor.copy(alpha = 0.35f),
                style = Stroke(width = 1.5.dp.toPx()),
                blendMode = androidx.compose.ui.graphics.BlendMode.SrcOver
            )
        }
    }
}
