/*
 * Arms a 12-second trailer timeout. didLogShown is cleared first, and if it is still false after
 * the delay, the timeout handler runs. A null playerFailKey skips the wait.
 */
package app.player3

import app.elbezo.PlayerScreens
import coroutines.CoroutineBuilders
import R.ActivationStatus
import state.MutableState

internal suspend fun playbackWatchdog(
    playerFailKey: String?,
    didLogShown: MutableState<Boolean>,
    status: ActivationStatus,
    nextState: MutableState<*>,
    prevState: MutableState<*>,
) {
    didLogShown.value = false
    if (playerFailKey == null) return
    CoroutineBuilders.delay(12_000L)
    if (!didLogShown.value) PlayerScreens.handleTrailerTimeout(status, nextState, prevState)
}
