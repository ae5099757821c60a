/*
 * Holds the trailer WebView and sets it up: JavaScript on, the two JavaScript objects the page
 * talks to, and the player page (res/raw/ay_resident.html) with the video id and the player
 * variables written into it, loaded with the trailer site as its origin.
 */
package app.youtube

import android.content.Context
import android.webkit.WebSettings
import android.widget.FrameLayout
import com.up10.iptv.R
import listeners.AbstractYouTubeListener
import playeroptions.PlayerOptions

class PlayerHostView(context: Context) : FrameLayout(context) {
    val webView = YouTubePlayerWebView(context, PlayerConfig())
    /** Whether the view may play now (false while the screen is in the background). */
    var canPlay = true
    var youTubePlayerReady = false
    /** Commands asked for before the page was ready. */
    val pendingCallbacks = mutableListOf<() -> Unit>()

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Carrega a página do player; [listener] recebe os eventos. Sem [videoId], o listener escolhe o vídeo. */
    fun initialize(listener: AbstractYouTubeListener, handleNetworkEvents: Boolean, playerVars: PlayerOptions, videoId: String?) {
        webView.addListener(listener)
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Registered before the page loads: WebView exposes JavaScript objects only to pages
        // loaded after they are added.
        webView.addJavascriptInterface(webView.jsInterface, "YouTubePlayerBridge")
        webView.addJavascriptInterface(webView.callbacks, "YouTubePlayerCallbacks")
        val page = resources.openRawResource(R.raw.ay_resident).bufferedReader(Charsets.UTF_8).use { it.readText() }
            .replace("<<injectedVideoId>>", videoId?.let { "'$it'" } ?: "undefined")
            .replace("<<injectedPlayerVars>>", playerVars.toString())
        webView.loadDataWithBaseURL(playerVars.json.getString("origin"), page, "text/html", "utf-8", null)
        webView.webChromeClient = PlayerChromeClient(webView)
    }

    fun release() {
        removeView(webView)
        webView.destroy()
    }
}
