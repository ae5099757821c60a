/*
 * Looks up the guide for this stream's id through the shared repository and picks the first entry
 * whose isLive holds for the current clock. It then hands the stream and that program, or null, to
 * the activity's recording start.
 */
package app.player2

import app.services.ServiceLocator
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity

// Starts recording the stream, tagged with the program that is airing right now (if the EPG has one).
class CurrentProgramLoader2(
    private val activity: PlayerActivity,
    private val stream: LiveStream
) {
    suspend fun run() {
        val repo = ServiceLocator.repository()
        val epg = repo.epg(stream.streamId)
        val program = epg.firstOrNull { it.isLive(System.currentTimeMillis()) }
        activity.startRecording(stream, program, null)
    }
}
