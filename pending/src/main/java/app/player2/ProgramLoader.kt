/*
 * Finds the programme currently airing on a stream and starts a recording of it from the player.
 * loadProgramThenRecord suspends while the repository fetches the guide. If the activity's key
 * handler is not on the target stream, the player first zaps to the stream. It then records a copy
 * of the target that carries the stream's name and icon.
 */
package app.player2

import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity

class ProgramLoader(
    private val stream: LiveStream,
    private val activity: PlayerActivity,
    private val target: LiveStream,
    private val offset: Int?
) {
    suspend fun loadProgramThenRecord() {
        val repository = IptvApp.repository
        val programs = repository.epg(this.stream.streamId)
        // The programme airing right now, if the guide has one
        val program = programs.firstOrNull { it.isLive(System.currentTimeMillis()) }
        val channel = this.activity.keyHandler
        // A null keyHandler is treated like being on a different channel.
        if (channel == null || channel.channelId != this.target.streamId) {
            this.activity.retryCount = this.target.streamId
            this.activity.currentUrl = null
            this.activity.zapToStream(this.stream, true)
        }
        // program is null when no guide entry is live; offset is passed on unchanged.
        this.activity.startRecording(
            this.target.copy(
                name = this.stream.name,
                icon = this.stream.icon ?: this.target.icon
            ),
            program,
            this.offset
        )
    }
}
