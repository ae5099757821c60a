/*
 * Animates the value through 14, -14, 9 and -9, then back to 0, each step waiting for the one
 * before. Nothing runs while itemCount is zero or negative.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState

class ShakeAnimation(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val itemCount: MutableIntState
) {
    suspend fun run() {
        if (itemCount.intValue <= 0) return
        val count: List<Float> = listOf(14f, -14f, 9f, -9f, 0f)
        for (i in count) {
            animatable.animateTo(i)
        }
    }

}
