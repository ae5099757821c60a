/*
 * Animates the value from wherever it currently is to 1 over 380 ms, with easing animation.B_2.a.
 */
package app.player2

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class ScaleAnimation(private val animatable: Animatable<Float, AnimationVector1D>) {
    suspend fun CoroutineScope.run() { animatable.animateTo(1f, tween(380, easing = FastOutSlowInEasing)) }
}
