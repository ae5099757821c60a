/*
 * Seeks relative to the current position, clamped at zero; a failed position query yields 0, so
 * the target becomes offsetMs alone.
 */
package app.cast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CastController.seekDeviceTo(device: CastController.DlnaDevice, offsetMs: Long): Result<Unit> =
    runCatching {
        val positionMs = withContext(Dispatchers.IO) { queryPosition(device) }
        seekTo(device, (positionMs + offsetMs).coerceAtLeast(0L))
    }

/** CastManager.seekTo on the DLNA path: seekDeviceTo off the main thread. */
class SeekCoroutine(val tv: DlnaDevice, val offsetMs: Long) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        withContext(Dispatchers.IO) { CastController.seekDeviceTo(tv, offsetMs) }
    }
}
