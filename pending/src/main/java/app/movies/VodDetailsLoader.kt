/*
 * Fetches VOD info for one stream and maps it into a HeroInfo, where every field except streamUrl
 * and durationMs is null if vodInfo returns null.
 */
package app.movies

import app.ui2.HeroInfo
import com.up10.iptv.IptvApp
import com.up10.iptv.data.VodStream

class VodDetailsLoader(private val stream: VodStream) {
    suspend fun run(): HeroInfo {
        val repo = IptvApp.instance.service()
        val info = repo.vodInfo(stream.streamId)
        // Only the first backdrop is kept, and durationMs is always 12 × 60,000 = 720,000 ms.
        return HeroInfo(
            overview = info?.plot,
            backdropUrl = info?.backdrop?.firstOrNull(),
            year = info?.releaseDate,
            rating = info?.genre,
            trailerKey = info?.youtubeTrailer,
            streamUrl = IptvApp.instance.service().movieUrl(stream.streamId.toString(), stream.extension),
            durationMs = 12 * 60_000L,
        )
    }
}
