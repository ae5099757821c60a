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
    private val startTime: LiveStream,
    private val epgStream: LiveStream,
    private val activity: PlayerActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val currentTimeMillis = System.currentTimeMillis()
        val repository = IptvApp.repository
        val program = repository.epg(startTime.streamId).firstOrNull { it.isLive(currentTimeMillis) }
            ?: return

        // The length is taken in whole minutes plus five, and integer division drops any partial
        // minute: a 5,400,000 ms program gives 90 + 5 = 95.
        val min = ((program.endMs - program.startMs) / 60000L).toInt() + 5
        val str0 = IptvApp.repository.timeshiftUrl(epgStream.streamId, program.startMs, min)
        activity.autoSwitchJob?.cancel()
        activity.player.stop()
        activity.stopSignal()
        activity.timeshiftState.value = true
        activity.setShowOverlay(false)
        activity.setSelectedIndex(0)
        activity.currentUrl = str0
        activity.firstFrameShown = false
        // firstFrameShown is reset before the new item is set, so it tracks the timeshift stream,
        // and clearMediaItems leaves that URL as the only queued item.
        activity.player.stop()
        activity.player.clearMediaItems()
        activity.player.setMediaItem(PlayerLauncher.buildMediaItem(str0))
        activity.player.prepare()
        activity.player.play()
        activity.showToast(
            "⟲ " + program.title + " desde o início · ◀▶ 10 s · VOLTAR = ao vivo"
        )
    }

}
