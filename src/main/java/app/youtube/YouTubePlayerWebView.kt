/*
 * A WebView that owns a JsPlayerBridge and its callbacks. Every add, snapshot and clear of the
 * bridge's listener list is guarded by the bridge's lock. destroy empties the listeners and drops
 * queued handler messages before the WebView itself is torn down. Background playback changes how
 * visibility changes are forwarded.
 */
package app.youtube

import adapters.ListenerAdapter
import android.content.Context
import android.view.View
import android.webkit.WebView
import listeners.AbstractYouTubeListener
import player.PlayerJsInterface
import player.YouTubePlayer
import player.YouTubePlayerCallbacks

/** WebView backed YouTube player. */
class YouTubePlayerWebView(
    context: Context,
    val config: PlayerConfig
) : WebView(context, null, 0)  {

    val callbacks = YouTubePlayerCallbacks()
    /**
     * Declared after callbacks because Kotlin initializes properties in order, and the bridge is
     * built from them.
     */
    val player = JsPlayerBridge(this, callbacks)
    var bridge: ListenerAdapter? = null
    internal var backgroundPlaybackEnabled: Boolean = false
    val jsInterface = PlayerJsInterface(this)

    public fun addListener(playerListener: AbstractYouTubeListener) {
        player.run {
            synchronized(lock) {
                listeners.add(playerListener)
            }
        }
    }

    override fun destroy() {
        player.run {
            synchronized(lock) {
                listeners.clear()
            }
            // Remove any pending runnables from the message queue
            handler.removeCallbacksAndMessages(null)
        }
        super.destroy()
    }

    public fun getInstance() : YouTubePlayer {
        return player
    }

    public fun getListeners(): Collection<AbstractYouTubeListener> {
        return player.run {
            synchronized(lock) {
                // Returns a copy made under the lock, so callers can iterate it while listeners
                // are added or removed.
                listeners.toList()
            }
        }
    }

    internal fun getYoutubePlayer() : YouTubePlayer {
        return player
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // When background playback is on, GONE and INVISIBLE never reach the superclass, so the
        // WebView is not told it was hidden. VISIBLE always passes through.
        if(backgroundPlaybackEnabled && (visibility == View.GONE || visibility == View.INVISIBLE)) {
            return
        }
        super.onWindowVisibilityChanged(visibility)
    }

}
