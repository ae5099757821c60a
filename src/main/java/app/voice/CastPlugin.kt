/*
 * Pauses what is playing while the mic listens, and resumes it afterwards: the player voice
 * commands act on (VoiceControl.player, attached by PlayerLauncher.createPlayer).
 */
package app.voice

object CastPlugin {
    private var pausedByVoice = false

    /** Pauses the player when it is playing; true when it did. */
    fun pausePlayback(): Boolean {
        val player = VoiceControl.player ?: return false
        if (!player.isPlaying) return false
        player.pause()
        pausedByVoice = true
        return true
    }

    /** Resumes the player paused by pausePlayback. */
    fun resumePlayback() {
        if (!pausedByVoice) return
        pausedByVoice = false
        VoiceControl.player?.play()
    }
}
