/*
 * Suspending block that animates the shared alpha Animatable from its current value to 1.0 over a
 * 380 ms tween.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class FadeInEffect(val alpha: Animatable<Float, AnimationVector1D>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        alpha.animateTo(1.0f, tween(380))
    }
}
