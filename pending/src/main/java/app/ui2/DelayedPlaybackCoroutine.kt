/*
 * Gates a delayed call to i0.o_2.b with the media player on two boolean states.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Runs once while both flags are set: clears the pending flag, waits briefly, then requests focus.
suspend fun CoroutineScope.delayedPlaybackCoroutine(
    enabledState: MutableState<Boolean>,
    playingNowState: MutableState<Boolean>,
    mediaPlayer: i0.o_2,
) {
    if (!enabledState.value) return
    if (!playingNowState.value) return
    // Clearing the flag before the delay means a run cancelled during the wait never makes the
    // call.
    playingNowState.value = false
    delay(250L)
    runCatching { i0.o_2.b(mediaPlayer) }
}
