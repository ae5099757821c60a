/*
 * Reloads a live stream after a 400 ms pause, swapping the player first only when resetTracks is
 * set and clearing currentUrl before zapping to the stream.
 */
package app.player2

import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

internal class DelayedStreamReload(
    private val resetTracks: Boolean,
    private val player: PlayerActivity,
    private val stream: LiveStream,
) {

    suspend fun run() {
        delay(400L)
        if (resetTracks) PlayerActivity.swapPlayer(player)
        // Limpa a URL atual antes de trocar para o stream.
        player.currentUrl = null
        player.zapToStream(stream, isLive = true)
    }
}
