/*
 * Loads or cues one video as soon as the player is ready, then unregisters itself so it runs only
 * once.
 */
package app.youtube

import listeners.AbstractYouTubeListener
import player.YouTubePlayer

class VideoLoadListener(val videId: String?, val scope: PlayerFrame, val control: Boolean)
        : AbstractYouTubeListener() {

        override fun onReady(youTubePlayer: YouTubePlayer) {
            val player = youTubePlayer as JsPlayerBridge
            videId?.let {
                // Playback starts only when the view may play and control is true; otherwise the
                // video is cued at 0 seconds. A null id does nothing.
                if (scope.innerView.canPlay && control) {
                    player.callJs(player.webView, "loadVideo", videId, 0f)
                } else  {
                    player.callJs(player.webView, "cueVideo", videId, 0f)
                }
            }
            synchronized(player.lock) {
                player.listeners.remove(this)
            }
        }

}
