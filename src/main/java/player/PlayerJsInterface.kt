/*
 * The JavaScript object "YouTubePlayerBridge" of the trailer page (res/raw/ay_resident.html): the
 * page reports the player's events through it, and each one is handed to the WebView's listeners
 * on the main thread.
 */
package player

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.youtube.YouTubePlayerWebView
import listeners.AbstractYouTubeListener

class PlayerJsInterface(private val webView: YouTubePlayerWebView) {
    private val main = Handler(Looper.getMainLooper())

    private fun each(event: (AbstractYouTubeListener) -> Unit) {
        main.post { for (l in webView.getListeners()) event(l) }
    }

    @JavascriptInterface fun sendReady() = each { it.onReady(webView.getInstance()) }

    @JavascriptInterface fun sendStateChange(state: String) = each { it.onStateChanged(webView.getInstance(), PlayerState.of(state)) }

    @JavascriptInterface fun sendError(code: String) = each { it.onError(webView.getInstance(), PlayerError.of(code)) }

    @JavascriptInterface fun sendVideoDuration(seconds: String) {
        val d = seconds.toFloatOrNull() ?: return
        each { it.onVideoDuration(webView.getInstance(), d) }
    }

    @JavascriptInterface fun sendVideoCurrentTime(seconds: String) {
        val s = seconds.toFloatOrNull() ?: return
        each { it.onCurrentSecond(webView.getInstance(), s) }
    }
}
