/*
 * Listens to a YouTube player for a PlayerHostView, with kind selecting the behavior. Kind 1 marks
 * the host ready on onReady, runs the commands queued before that and then unregisters itself, and
 * kind 0 pauses playback the host may not run. Any other kind defers to the base listener.
 */
package app.youtube

import listeners.AbstractYouTubeListener
import player.PlayerState
import player.YouTubePlayer

class ReadyAndStateListener(val host: PlayerHostView, val kind: Int) : AbstractYouTubeListener() {

    override fun onReady(youTubePlayer: YouTubePlayer) {
        when (this.kind) {
            1 -> {
                this.host.youTubePlayerReady = true
                val iterator = this.host.pendingCallbacks.iterator()
                while (iterator.hasNext()) {
                    iterator.next().invoke()
                }
                this.host.pendingCallbacks.clear()
                // Removing itself under the player's lock makes this a one-shot listener.
                val player = youTubePlayer as JsPlayerBridge
                synchronized(player.lock) {
                    player.listeners.remove(this)
                }
            }
            else -> super.onReady(youTubePlayer)
        }
    }

    override fun onStateChanged(youTubePlayer: YouTubePlayer, state: PlayerState) {
        when (this.kind) {
            0 -> {
                // Pauses only when all three conditions hold: the player is playing, the host's
                // canPlay is false, and background playback is off.
                if (state == PlayerState.PLAYING && !this.host.canPlay && !this.host.webView.backgroundPlaybackEnabled) {
                    (youTubePlayer as JsPlayerBridge).pauseVideo()
                }
            }
            else -> super.onStateChanged(youTubePlayer, state)
        }
    }
}
