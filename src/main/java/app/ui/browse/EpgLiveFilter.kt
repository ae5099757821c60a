/*
 * Sets the produced state to the channels whose live EPG title KidsGuard accepts, querying each
 * channel in turn.
 */
package app.ui.browse

import androidx.compose.runtime.ProduceStateScope
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LiveStream

/**
 * Keeps only the channels whose currently airing programme title passes
 * [com.up10.iptv.data.KidsGuard.programOk]; a failed EPG lookup counts as no title.
 */
internal suspend fun ProduceStateScope<List<LiveStream>>.filterLive(
    streams: List<LiveStream>,
    repo: IptvRepository,
) {
    // One timestamp serves all channels, so every lookup judges the same moment.
    val now = System.currentTimeMillis()
    value = streams.filter { s ->
        val title = runCatching {
            repo.epg(s.streamId).firstOrNull { it.isLive(now) }?.title
        }.getOrNull()
        com.up10.iptv.data.KidsGuard.programOk(title)
    }
}
