/*
 * Reads the device position on the IO dispatcher and stores it in CastManager.savedPosition only
 * when it is positive. Then it sends the stop request; because the two withContext calls run in
 * sequence, the position is read before the stop.
 */
package app.cast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PollDelayCoroutine(
    val tv: DlnaDevice,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val position = withContext(Dispatchers.IO, PositionQuery(tv))
        // Only a positive position replaces the stored one
        CastManager.savedPosition = position.takeIf { it > 0L } ?: CastManager.savedPosition
        withContext(Dispatchers.IO, StopRequest(tv))
    }
}
