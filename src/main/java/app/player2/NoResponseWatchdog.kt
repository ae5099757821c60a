/*
 * Waits 10 seconds after a stream starts, then switches signal if that same stream still shows no
 * image.
 */
package app.player2

import androidx.lifecycle.Lifecycle
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

/** Rede de segurança: se o sinal não entregar imagem em 10 s, alterna sozinho. */
suspend fun NoResponseWatchdog(
    activity: PlayerActivity,
    streamUrl: String
) {
    delay(10_000)
    // These checks make a stale run do nothing after a newer URL, loading, release or a stopped
    // activity.
    if (!activity.firstFrameShown &&
        activity.currentUrl == streamUrl &&
        !activity.getLoading() &&
        !activity.released &&
        activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    ) {
        activity.switchToAlternateSignal("não respondeu", false)
    }
}
