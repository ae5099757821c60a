/*
 * The player's recording actions (PlayerActivity's): record the channel on air now, the
 * programme airing by its guide (CurrentProgramLoader2) until its end, or an hour without guide;
 * stop the channel's recording (what was written stays saved in Gravações).
 */
package app.player2

import androidx.lifecycle.lifecycleScope
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.rec.Recording
import com.up10.iptv.rec.RecordingService
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.launch

/** Records [stream] from now: [program] until its end, or [offset] minutes (60) without one. */
fun PlayerActivity.startRecording(stream: LiveStream, program: Program?, offset: Int?) {
    val now = System.currentTimeMillis()
    val recording = Recording(
        streamId = stream.streamId, channelName = stream.name, channelIcon = stream.icon,
        title = program?.title ?: stream.name, startMs = program?.startMs ?: now,
        endMs = program?.endMs ?: (now + (offset ?: 60) * 60_000L),
    )
    IptvApp.recorder.schedule(recording)
    showToast("● Gravando: " + recording.title)
}

/** Records the channel playing, tagged with the programme on air. */
fun PlayerActivity.startRecording() {
    val stream = currentChannel() ?: return
    lifecycleScope.launch { CurrentProgramLoader2(this@startRecording, stream).run() }
}

/** Stops the recording of the channel playing. */
fun PlayerActivity.stopRecording() {
    val recording = currentRecording() ?: return
    RecordingService.stop(this, recording.id)
    showToast("⏹ Gravação parada · salva em Gravações")
}
