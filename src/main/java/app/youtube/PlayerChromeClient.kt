/*
 * The trailer WebView's chrome client: a blank poster instead of the platform's grey play icon
 * while the video loads.
 */
package app.youtube

import android.graphics.Bitmap
import android.webkit.WebChromeClient

class PlayerChromeClient(val webView: YouTubePlayerWebView) : WebChromeClient() {
    override fun getDefaultVideoPoster(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
