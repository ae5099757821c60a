/*
 * Forwards callbacks from b5.e to the function fields. Durations, errors and playback states each
 * go to one callback, and c also sends "mute" and "loadVideo" through f5.h_2.
 */
package app.player3

class YouTubePlayerListener(
    val onProgress: N5.c_2,
    val autoMute: Boolean,
    val videoId: String,
    val onReady: N5.a_2,
    val onPlayingChanged: N5.c_2,
    val onBufferingChanged: N5.c_2,
    val onVideoEnded: N5.a_2,
    val onDuration: N5.c_2,
    val onError: N5.c_2,
) : c5.a_2() {

    override fun a(youTubePlayer: b5.e, value: Float) {
        onDuration.invoke(value)
    }

    override fun b(youTubePlayer: b5.e, error: b5.c_2?) {
        onReady.b()
    }

    override fun c(youTubePlayer: b5.e) {
        onProgress.invoke(youTubePlayer)
        if (autoMute) {
            val webPlayer = youTubePlayer as f5.h_2
            val args = arrayOfNulls<Any>(0)
            // "mute" is sent before "loadVideo" only when autoMute is true. "loadVideo" is always
            // sent, with videoId and 0.0F.
            webPlayer.a(webPlayer.a, "mute", args)
        }
        val webPlayer = youTubePlayer as f5.h_2
        val args = arrayOf<Any>(videoId, 0.0F)
        webPlayer.a(webPlayer.a, "loadVideo", args)
    }

    override fun d(youTubePlayer: b5.e, state: b5.d_2?) {
        // Both flags are reported on every state. A state other than PLAYING or BUFFERING sends
        // false to both, and onVideoEnded fires only for ENDED.
        val isPlaying = state == b5.d_2.PLAYING
        onPlayingChanged.invoke(isPlaying)
        val isBuffering = state == b5.d_2.BUFFERING
        onBufferingChanged.invoke(isBuffering)
        if (state == b5.d_2.ENDED) {
            onVideoEnded.b()
        }
    }

    override fun e(youTubePlayer: b5.e, value: Float) {
        onError.invoke(value)
    }
}
