/*
 * Maps a watched entry to playback info for the episode findNextEpisode returns for its key, or
 * null when nothing is found.
 */
package app.ui.series

import com.up10.iptv.data.SeriesInfoResponse
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.WatchEntry

/** Mapeia a entrada assistida para os dados de reprodução do episódio correspondente. */
class WatchEntryMapper(
    private val response: SeriesInfoResponse?,
    private val series: SeriesItem,
    private val seasonKey: String?,
    private val mode: Int,
) : Function1<WatchEntry, Pair<*, *>?> {
    override fun invoke(cur: WatchEntry): Pair<*, *>? = when (mode) {
        // Mode 0 returns null at once when no series info is loaded; any other mode hands a
        // possibly null response straight to findNextEpisode.
        0 -> {
            val info = response ?: return null
            // The pair's parts go in swapped order, second then first, with 0L as the last
            // argument.
            findNextEpisode(info, cur.key)?.let { found ->
                buildPlaybackInfo(series, seasonKey, found.second, found.first, 0L)
            }
        }
        else -> findNextEpisode(response, cur.key)?.let { found ->
            buildPlaybackInfo(series, seasonKey, found.second, found.first, 0L)
        }
    }
}
