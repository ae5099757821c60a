/*
 * Builds the hero carousel for the five most recent movies, turning each VodStream into a
 * HeroItem. Each item's tag, play label and play action depend on whether libraryStore holds
 * progress for that movie. A movie with progress opens PlayerActivity with resume extras; any
 * other movie is handed to PlayerLauncher. Bookmark and favorite toggles go to libraryStore under
 * the "MOVIE" type, and details load lazily through vodInfo. Choosing "view more" writes the
 * matching stream into selectedState for the caller to react to.
 */
package app.movies

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import app.elbezo.PlayerScreens
import app.ui2.HeroInfo
import app.ui2.HeroItem
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.VodStream

@Composable
private fun LibraryRowComposable(
    streamsState: MutableState<List<VodStream>>,
    libraryStore: LibraryStore,
    watchlist: List<VodStream>,
    selectedState: MutableState<VodStream?>,
) {
    // Only the last five streams are used, so a list of three yields three items and an empty list
    // yields an empty carousel.
    val latest = streamsState.value.takeLast(5)
    val context = LocalContext.current
    val items = latest.map { m ->
        val lib = libraryStore.progressOf(movieKey(m))
        HeroItem(
            id = movieKey(m),
            title = m.name,
            posterUrl = m.icon,
            rating = m.rating,
            tag = when {
                // Saved progress outranks watchlist membership, which outranks the new-in-catalog
                // default.
                lib != null -> "CONTINUE ASSISTINDO"
                watchlist.any { movieKey(it) == movieKey(m) } -> "EM ALTA"
                else -> "NOVO NO CATÁLOGO"
            },
            onPlay = {
                if (lib != null) {
                    // Resuming builds the intent here so the saved position and resume key travel
                    // with the stream URL.
                    val url = IptvApp.instance.service().movieUrl(m.streamId.toString(), m.extension)
                    context.startActivity(
                        Intent(context, PlayerActivity::class.java).apply {
                            putExtra(PlayerActivity.EXTRA_URL, url)
                            putExtra(PlayerActivity.EXTRA_TITLE, m.name); putExtra(PlayerActivity.EXTRA_POSTER, m.icon)
                            putExtra(PlayerActivity.EXTRA_RESUME_MS, lib.positionMs)
                            putExtra(PlayerActivity.EXTRA_RESUME_KEY, lib.key)
                            putExtra(PlayerActivity.EXTRA_MOVIE_KEY, movieKey(m))
                            putExtra(PlayerActivity.EXTRA_TMDB_ID, m.tmdbId)
                    if (m.tmdbId != null) putExtra(PlayerActivity.EXTRA_IMDB_ID, m.tmdbId.toString())
                        },
                    )
                } else {
                    // Without saved progress, playback is delegated to PlayerLauncher with no
                    // resume position.
                    PlayerLauncher.playMovie(context, m)
                }
            },
            playLabel = if (lib != null) "▶ Continuar" else "▶ Assistir",
            onQueue = { libraryStore.toggleBookmark(movieKey(m), "MOVIE", m.name, m.icon) },
            onStar = { libraryStore.toggleFavorite(movieKey(m), "MOVIE", m.name, m.icon) },
            loadInfo = {
                val info = IptvApp.instance.service().vodInfo(m.streamId)
                HeroInfo(
                    overview = info?.plot,
                    backdropUrl = info?.backdrop?.firstOrNull(),
                    year = info?.releaseDate,
                    rating = info?.genre,
                    trailerKey = info?.youtubeTrailer,
                    streamUrl = IptvApp.instance.service().movieUrl(m.streamId.toString(), m.extension),
                    durationMs = 12 * 60_000L,
                )
            },
        )
    }
    // The id is matched back against the five shown streams, and no match sets selectedState to
    // null.
    PlayerScreens.heroScreen(
        items,
        onViewMore = { id -> selectedState.value = latest.firstOrNull { movieKey(it) == id } },
        null,
    )
}
