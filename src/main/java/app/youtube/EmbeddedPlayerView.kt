/*
 * The trailer player view placed in the screen (by YoutubePlayerFactory): a frame around the
 * player host that follows the screen's lifecycle, releasing the WebView when the screen goes
 * away. It is initialized by its owner (innerPlayer.initialize), never on its own.
 */
package app.youtube

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class EmbeddedPlayerView(context: Context) : FrameLayout(context), DefaultLifecycleObserver {
    val innerPlayer = PlayerHostView(context)
    var autoInitEnabled = true
        private set

    init {
        addView(innerPlayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setEnableAutomaticInitialization(enable: Boolean) {
        autoInitEnabled = enable
    }

    override fun onResume(owner: LifecycleOwner) {
        innerPlayer.canPlay = true
    }

    override fun onStop(owner: LifecycleOwner) {
        innerPlayer.canPlay = false
        innerPlayer.webView.getInstance().pause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        release()
    }

    fun release() = innerPlayer.release()
}
