/*
 * Fades alpha to full over one second with linear easing when visible is true; otherwise it jumps
 * straight to zero with no animation.
 */
package app.epg

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

suspend fun fadeInOut(
    alpha: Animatable<Float, AnimationVector1D>,
    visible: MutableState<Boolean>
) {
    // visible is read once, when the call starts.
    if (visible.value) {
        alpha.animateTo(1.0f, tween(1000, easing = LinearEasing))
    } else {
        alpha.snapTo(0.0f)
    }
}
