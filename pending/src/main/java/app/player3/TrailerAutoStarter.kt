/*
 * Opens the YouTube trailer screen right away when the trailer-mode setting is "youtube",
 * autoStart is true and at least one trailer is already loaded, then reports this through
 * onStarted. Otherwise it does nothing.
 */
package app.player3

import android.content.Context
import app.elbezo.PlayerScreens
import com.up10.iptv.IptvApp
import core.ServiceLocator
import state.MutableState

internal fun trailerAutoStarter(
    autoStart: Boolean,
    onStarted: () -> Unit,
    trailers: MutableState<List<YoutubeTrailer>>,
    title: String,
    year: String,
    context: Context,
) {
    // la instancia de la app se lee sin usar su valor
    IptvApp.instance
    if (ServiceLocator.settings().trailerMode == "youtube" && autoStart) {
        val value = trailers.value
        if (!value.isNullOrEmpty()) {
            PlayerScreens.openYoutubeTrailer(title, year, trailers, context)
            onStarted()
        }
    }
}
