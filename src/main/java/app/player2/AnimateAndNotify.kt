/*
 * Animates the value to 1 over 220 ms with fast-out-slow-in easing, then passes both range states
 * to onRangeChanged.
 */
package app.player2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState

internal suspend fun animateAndNotify(
    animatable: Animatable<Float, *>,
    onRangeChanged: (Int, Int) -> Unit,
    startState: MutableIntState,
    endState: MutableIntState
) {
    animatable.animateTo(1f, tween(220, easing = FastOutSlowInEasing))
    // These are read after the animation finishes, so updates made meanwhile are included.
    onRangeChanged(startState.intValue, endState.intValue)
}
