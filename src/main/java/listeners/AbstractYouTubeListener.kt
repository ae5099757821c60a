/*
 * Receives the trailer player's events (ready, state, error, duration, current time); each does
 * nothing unless a listener overrides it.
 */
package listeners

import player.PlayerError
import player.PlayerState
import player.YouTubePlayer

abstract class AbstractYouTubeListener {
    open fun onReady(youTubePlayer: YouTubePlayer) {}
    open fun onStateChanged(youTubePlayer: YouTubePlayer, state: PlayerState) {}
    open fun onError(youTubePlayer: YouTubePlayer, error: PlayerError?) {}
    open fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {}
    open fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}
}
