/*
 * Shows the overlay, and for a positive timeout hides it later, resetting zap offset and
 * selection.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

suspend fun PlayerActivity.playerStartupCoroutine(overlayTimeoutSeconds: Int) {
    setShowOverlay(true)

    // A zero or negative timeout leaves the overlay shown.
    if (overlayTimeoutSeconds <= 0) return

    delay(overlayTimeoutSeconds * 1000L)
    // Keep the overlay visible while paused or while a playback error is shown
    while (getIsPausedByUser() || getShowPlaybackError()) delay(500)

    setShowOverlay(false)
    setZapOffset(-1)
    setSelectedIndex(0)
}
