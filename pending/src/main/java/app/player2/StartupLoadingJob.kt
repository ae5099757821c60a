/*
 * Clears loadingState, then, only when autoplay is on, waits the longer of minWaitMs and
 * Startup.remaining(15_000L) before setting it true.
 */
package app.player2

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.Startup
import kotlinx.coroutines.delay

suspend fun startupLoadingJob(minWaitMs: Long, loadingState: MutableState<Boolean>, autoplayState: MutableState<Boolean>) {
    loadingState.value = false
    if (!autoplayState.value) return
    val remaining = Startup.remaining(15_000L)
    delay(maxOf(minWaitMs, remaining))
    loadingState.value = true
}
