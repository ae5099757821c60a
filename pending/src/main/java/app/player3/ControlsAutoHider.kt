/*
 * After five seconds of visible controls with auto-hide on, bumps hideCounter by one. If the
 * controls were hidden during the wait, nothing changes.
 */
package app.player3

import compose.ComposeHelpers
import coroutines.CoroutineBuilders
import R.ActivationStatus
import R.Counter
import state.MutableState

internal suspend fun controlsAutoHider(
    showControls: MutableState<Boolean>,
    autoHideEnabled: MutableState<Boolean>,
    hideCounter: ActivationStatus,
) {
    if (!showControls.value) return
    if (!autoHideEnabled.value) return
    CoroutineBuilders.delay(5_000L)
    // hideCounter must really be a Counter, or the cast throws ClassCastException.
    if (showControls.value) ComposeHelpers.updateCounter(hideCounter as Counter, 1)
}
