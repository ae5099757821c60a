/*
 * The trailer player as the app drives it (the video site's embedded player in a WebView, see
 * app.youtube): the commands it takes, and the player states and errors the page reports.
 */
package player

interface YouTubePlayer {
    fun loadVideo(videoId: String, startSeconds: Float)
    fun play()
    fun pause()
    fun seekTo(seconds: Float)
}

/** Estados do player informados pela página (os códigos do player embutido: -1, 0, 1, 2, 3, 5). */
enum class PlayerState(val code: Int) {
    UNKNOWN(-2), UNSTARTED(-1), ENDED(0), PLAYING(1), PAUSED(2), BUFFERING(3), VIDEO_CUED(5);

    companion object {
        fun of(code: String): PlayerState = entries.firstOrNull { it.code.toString() == code } ?: UNKNOWN
    }
}

/** Erros do player: vídeo não encontrado, ou o dono não liberou a reprodução fora do site. */
enum class PlayerError(val codes: Set<String>) {
    UNKNOWN(emptySet()), INVALID_PARAMETER(setOf("2")), HTML5(setOf("5")), NOT_FOUND(setOf("100")),
    NOT_EMBEDDABLE(setOf("101", "150"));

    companion object {
        fun of(code: String): PlayerError = entries.firstOrNull { code in it.codes } ?: UNKNOWN
    }
}
