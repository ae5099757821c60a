/*
 * Five seconds after the controls are shown, sets nextAutoHideKey to false. Hidden controls skip
 * this.
 */
package app.player3

import coroutines.CoroutineBuilders
import state.MutableState

internal suspend fun controlsVisibilityReset(
    showControls: MutableState<Boolean>,
    nextAutoHideKey: MutableState<Boolean>,
) {
    if (!showControls.value) return
    CoroutineBuilders.delay(5_000L)
    nextAutoHideKey.value = false
}
