/*
 * Refreshes the current entry through PlayerActivity.pendingAction. It then publishes the new
 * PlaybackInfo to playerStateFlow and loads the resulting request onto CastManager starting at
 * position 0.
 */
package app.player2

import app.cast.CastManager
import app.cast.MediaItem
import com.up10.iptv.ui.player.PlayerActivity

suspend fun resumeEntryLoader(activity: PlayerActivity) {
    val entry = PlayerActivity.currentWatchEntry ?: return
    // An exception from the updater, a missing updater, or a null result all lead to the same
    // silent return.
    val mediaInfo = runCatching {
        PlayerActivity.pendingAction?.invoke(entry)
    }.getOrNull() ?: return
    // State is replaced before createPlaybackRequest runs, so the request is built after the new
    // settings are published.
    PlayerActivity.currentWatchEntry = mediaInfo.first
    val playerSettings = mediaInfo.second
    activity.playerStateFlow.value = playerSettings
    val request = activity.createPlaybackRequest()
    CastManager.load(
        MediaItem(
            request.url,
            request.title,
            request.image,
            request.subtitle,
            request.live,
            0L,
            request.index
        )
    )
}
