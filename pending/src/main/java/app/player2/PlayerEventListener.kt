/*
 * Relays player callbacks: G stores the new video size in Compose state, P calls onError and
 * ignores the error, and u calls onCompletion.
 */
package app.player2

import androidx.compose.runtime.MutableState

class PlayerEventListener(
    private val onCompletion: () -> Unit,
    private val onError: () -> Unit,
    private val videoSizeState: MutableState<R1.G0_2>
) : R1.e0_2 {
    override fun G(videoSize: R1.G0_2) {
        videoSizeState.value = videoSize
    }

    override fun P(error: R1.Z_2) {
        onError()
    }

    override fun u() {
        onCompletion()
    }
}
