/*
 * The listener a trailer WebView was set up with (YouTubePlayerWebView.bridge), kept with the kind
 * of setup that made it.
 */
package adapters

import listeners.AbstractYouTubeListener

class ListenerAdapter(val listener: AbstractYouTubeListener, val kind: Int)
