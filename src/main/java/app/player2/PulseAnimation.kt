/*
 * Plays a one-shot pulse: the value jumps to 1.15 with no animation, then eases back to 1 over 220
 * ms.
 */
package app.player2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class PulseAnimation(private val animatable: Animatable<Float, AnimationVector1D>) {
    suspend fun CoroutineScope.run() { animatable.snapTo(1.15f); animatable.animateTo(1f, tween(220)) }
}
