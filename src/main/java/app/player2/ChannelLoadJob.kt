/*
 * Opens a reminder's channel. Outside live mode it releases the player, opens the live channel by
 * stream id and finishes the activity. In live mode it passes the found stream to
 * selectPipChannel, or shows a toast when the id matches no stream.
 */
package app.player2

import app.ui2.openLiveChannel
import com.up10.iptv.data.Reminders
import com.up10.iptv.ui.player.PlayerActivity

class ChannelLoadJob(
    private val activity: PlayerActivity,
    private val item: Reminders.Item
) {
    suspend fun run() {
        if (!activity.isLive()) {
            activity.releasePlayer()
            openLiveChannel(activity, item.streamId)
            activity.finish()
        } else {
            val stream = activity.findStreamById(item.streamId)
            if (stream != null) activity.selectPipChannel(stream)
            else activity.showToast("Canal não encontrado na sua lista")
        }
    }
}
