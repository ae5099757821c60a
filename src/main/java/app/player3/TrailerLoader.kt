/*
 * Looks up trailers by title, year and artist, and stores the result in trailersState, or an empty
 * list on any failure.
 */
package app.player3

import com.up10.iptv.data.TrailerFinder
import androidx.compose.runtime.MutableState

internal suspend fun trailerLoader(
    title: String,
    year: String,
    artist: String,
    trailersState: MutableState<List<String>?>,
) {
    val trailers = try {
        TrailerFinder.find(title, year, artist)
    } catch (_: Throwable) {
        emptyList()
    }
    trailersState.value = trailers
}
