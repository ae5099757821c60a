/*
 * Suspending wrapper that restarts the activity's playback from url.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity

suspend fun PlaybackRestartCoroutine(activity: PlayerActivity, url: String) {
    activity.restartPlayback(url)
}
