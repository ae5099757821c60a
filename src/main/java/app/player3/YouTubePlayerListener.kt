/*
 * Forwards callbacks from the YouTubePlayer to the function fields. Durations, errors and playback
 * states each go to one callback, and onReady also sends "mute" and "loadVideo" through JsPlayerBridge.
 */
package app.player3

import app.youtube.JsPlayerBridge
import listeners.AbstractYouTubeListener
import player.PlayerError
import player.PlayerState
import player.YouTubePlayer

class YouTubePlayerListener(
    val onProgress: (YouTubePlayer) -> Unit,
    val autoMute: Boolean,
    val videoId: String,
    val onReady: () -> Unit,
    val onPlayingChanged: (Boolean) -> Unit,
    val onBufferingChanged: (Boolean) -> Unit,
    val onVideoEnded: () -> Unit,
    val onDuration: (Float) -> Unit,
    val onError: (Float) -> Unit,
) : AbstractYouTubeListener() {

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, value: Float) {
        onDuration.invoke(value)
    }

    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError?) {
        onReady()
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        onProgress.invoke(youTubePlayer)
        if (autoMute) {
            val webPlayer = youTubePlayer as JsPlayerBridge
            val args = arrayOfNulls<Any>(0)
            // "mute" is sent before "loadVideo" only when autoMute is true. "loadVideo" is always
            // sent, with videoId and 0.0F.
            webPlayer.callJs(webPlayer.webView, "mute", *args)
        }
        val webPlayer = youTubePlayer as JsPlayerBridge
        val args = arrayOf<Any>(videoId, 0.0F)
        webPlayer.callJs(webPlayer.webView, "loadVideo", *args)
    }

    override fun onStateChanged(youTubePlayer: YouTubePlayer, state: PlayerState) {
        // Both flags are reported on every state. A state other than PLAYING or BUFFERING sends
        // false to both, and onVideoEnded fires only for ENDED.
        val isPlaying = state == PlayerState.PLAYING
        onPlayingChanged.invoke(isPlaying)
        val isBuffering = state == PlayerState.BUFFERING
        onBufferingChanged.invoke(isBuffering)
        if (state == PlayerState.ENDED) {
            onVideoEnded()
        }
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, value: Float) {
        onError.invoke(value)
    }
}
