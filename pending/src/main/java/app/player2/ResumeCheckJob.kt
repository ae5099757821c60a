/*
 * After one second, if channelIndex3.f() is negative and there is more than one stream, opens the
 * signal options on index 0 with the controls hidden.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

suspend fun resumeCheckJob(activity: PlayerActivity) {
    delay(1000L)
    if (activity.channelIndex3.f() < 0 && activity.streams.size > 1) {
        activity.openOnResume = true
        activity.setControlsVisible(false)
        activity.setTargetChannelIndex(0)
        activity.showSignalOptions()
    }
}
