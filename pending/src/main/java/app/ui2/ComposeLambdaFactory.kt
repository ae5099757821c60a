/*
 * Supplies the content of a box-with-constraints layout, chosen by an integer kind; the companion
 * holds one shared instance per kind. Only kind 1 draws anything, and every other kind returns
 * Unit. For kind 1 the scope's maximum width and height size a logo. An infinite 0 to 360 degree
 * rotation, repeating every 1000 ms with linear easing, drives a spinner canvas below the logo,
 * whose drawing is delegated to SpinnerCanvasLambda with kind 0.
 */
package app.ui2

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.assets.logoPainter

class ComposeLambdaFactory(private val kind: Int) : BoxWithConstraintsContent {
    companion object {
        val PREVIEW_DISPOSABLE = ComposeLambdaFactory(0)
        val PREVIEW_BOX = ComposeLambdaFactory(1)
        val PREVIEW_HEADER = ComposeLambdaFactory(2)
        val PREVIEW_BACKGROUND = ComposeLambdaFactory(3)
        val PREVIEW_KIDS = ComposeLambdaFactory(4)
    }

    @Composable
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) = when (kind) {
        1 -> previewBoxContent(p1 as BoxWithConstraintsScope)
        else -> Unit
    }

    // Logo above a rotating spinner, both sized from the available space.
    @Composable
    private fun previewBoxContent(scope: BoxWithConstraintsScope) {
        // Example: a 600dp by 500dp box gives min(162, min(200, 300)) = 162dp, so the spacer
        // becomes min(29.16, 40) dp and the spinner min(32.4, 44) dp.
        val size = minOf(scope.maxWidth * 0.27f, minOf(scope.maxHeight * 0.4f, 300.dp))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painter = logoPainter(), contentDescription = null, modifier = Modifier.size(size))
            Spacer(Modifier.height(minOf(size * 0.18f, 40.dp)))
            val rotation = rememberInfiniteTransition(label = "spin").animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = LinearEasing)),
                label = "a",
            )
            // Keyed on the rotation State, so the draw lambda is reused across recompositions and
            // reads the current angle only when it draws.
            val onDraw = remember(rotation) { SpinnerCanvasLambda(rotation, 0) }
            Canvas(Modifier.size(minOf(size * 0.2f, 44.dp)), onDraw)
        }
    }
}
