/*
 * Holds the player that PlayerLauncher.createPlayer attaches last, the one voice commands act on.
 */
package app.voice

import androidx.media3.common.Player

object VoiceControl {
    var player: Player? = null
        private set

    fun attach(player: Player) {
        this.player = player
    }
}
