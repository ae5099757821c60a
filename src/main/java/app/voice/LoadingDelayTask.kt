/*
 * Keeps busyState true for whatever remains of the 4000 ms after VoiceController's last outcome,
 * clamped to 0–4000 ms, and only when enabled is positive and sessionCount is non-zero.
 */
package app.voice

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun loadingDelayTask(enabled: Int, busyState: MutableState<Boolean>)
{
    val elapsed =
        if (VoiceController.sessionCount.intValue == 0) 0L
        else (VoiceController.lastErrorTime + 4000L).minus(VoiceController.clock())
            .coerceIn(
                0L,
                4000L,
            )
    if (enabled > 0 && elapsed > 0L) {
        busyState.value = true
        delay(elapsed)
        busyState.value = false
    }
}
