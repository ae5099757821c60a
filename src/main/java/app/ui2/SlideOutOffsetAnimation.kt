/*
 * Mirrors the forward slide: scrolls 260 pixels back with a default spring, suspending until it
 * settles.
 */
package app.ui2

import androidx.compose.animation.core.spring
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

class SlideOutOffsetAnimation(
    private val scrollState: ScrollState
) {
    suspend fun run() {
        scrollState.animateScrollBy(-260.0f, spring())
    }
}
