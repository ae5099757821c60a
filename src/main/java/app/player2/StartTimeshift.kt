/*
 * Finds the program airing now in one stream's guide and builds a timeshift URL from that
 * program's start for the second stream. It then reloads the activity's player with that URL. If
 * no program is live, it returns without touching playback.
 */
package app.player2

import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope

// Timeshift for the current live program: replays it from its start.
internal class StartTimeshift(
    private val guideStream: LiveStream,
    private val stream: LiveStream,
    private val activity: PlayerActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val currentTimeMillis = System.currentTimeMillis()
        val repository = IptvApp.repository
        val program = repository.epg(guideStream.streamId).firstOrNull { it.isLive(currentTimeMillis) }
            ?: return

        // The length is taken in whole minutes plus five, and integer division drops any partial
        // minute: a 5,400,000 ms program gives 90 + 5 = 95.
        val minutes = ((program.endMs - program.startMs) / 60000L).toInt() + 5
        val url = IptvApp.repository.timeshiftUrl(stream.streamId, program.startMs, minutes)
        activity.autoSwitchJob?.cancel()
        activity.player.stop()
        activity.stopSignal()
        activity.timeshiftState.value = true
        activity.setShowOverlay(false)
        activity.setSelectedIndex(0)
        activity.currentUrl = url
        activity.firstFrameShown = false
        // firstFrameShown is reset before the new item is set, so it tracks the timeshift stream,
        // and clearMediaItems leaves that URL as the only queued item.
        activity.player.stop()
        activity.player.clearMediaItems()
        activity.player.setMediaItem(PlayerLauncher.buildMediaItem(url))
        activity.player.prepare()
        activity.player.play()
        activity.showToast(
            "⟲ " + program.title + " desde o início · ◀▶ 10 s · VOLTAR = ao vivo"
        )
    }

}
