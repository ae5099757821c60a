/*
 * Five seconds after the controls are shown, sets nextAutoHideKey to false. Hidden controls skip
 * this.
 */
package app.player3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun controlsVisibilityReset(
    showControls: MutableState<Boolean>,
    nextAutoHideKey: MutableState<Boolean>,
) {
    if (!showControls.value) return
    delay(5_000L)
    nextAutoHideKey.value = false
}
