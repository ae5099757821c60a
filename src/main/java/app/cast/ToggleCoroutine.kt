/*
 * Sends getTransportInfo to the device when enable is true, otherwise getMediaInfo. No dispatcher
 * switch happens here.
 */
package app.cast

import kotlinx.coroutines.CoroutineScope

class ToggleCoroutine(
    val enable: Boolean,
    val tv: DlnaDevice,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (enable) {
            DlnaClient.getTransportInfo(tv)
        } else {
            DlnaClient.getMediaInfo(tv)
        }
    }
}
