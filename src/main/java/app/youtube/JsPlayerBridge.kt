/*
 * The trailer player seen from Kotlin: each command calls the page's JavaScript function of the
 * same name in the WebView (on the main thread). The listeners list, guarded by lock, gets the
 * page's events through PlayerJsInterface.
 */
package app.youtube

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import listeners.AbstractYouTubeListener
import player.YouTubePlayer
import player.YouTubePlayerCallbacks

class JsPlayerBridge(val webView: YouTubePlayerWebView, val callbacks: YouTubePlayerCallbacks) : YouTubePlayer {
    val lock = Any()
    val listeners = LinkedHashSet<AbstractYouTubeListener>()
    val handler = Handler(Looper.getMainLooper())

    /** Chama a função [function] da página com os argumentos (textos entre aspas). */
    fun callJs(webView: WebView, function: String, vararg args: Any?) {
        val js = args.joinToString(",", "javascript:$function(", ")") { a ->
            if (a is String) "'" + a.replace("\\", "\\\\").replace("'", "\\'") + "'" else a.toString()
        }
        handler.post { webView.loadUrl(js) }
    }

    override fun loadVideo(videoId: String, startSeconds: Float) = callJs(webView, "loadVideo", videoId, startSeconds)
    override fun play() = callJs(webView, "playVideo")
    override fun pause() = callJs(webView, "pauseVideo")
    override fun seekTo(seconds: Float) = callJs(webView, "seekTo", seconds)
    fun pauseVideo() = pause()
}
