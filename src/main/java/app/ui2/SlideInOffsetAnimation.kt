/*
 * Scrolls the given scroll state 260 pixels forward with a default spring, suspending until it
 * settles.
 */
package app.ui2

import androidx.compose.animation.core.spring
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

class SlideInOffsetAnimation(
    private val scrollState: ScrollState
) {
    suspend fun run() {
        scrollState.animateScrollBy(260.0f, spring())
    }
}
