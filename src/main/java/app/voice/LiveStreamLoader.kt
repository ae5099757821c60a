/*
 * Loads live sections, keeps the ones Parental.filter passes by title, and flattens them into a
 * single list with no repeated stream ids.
 */
package app.voice

import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import java.util.HashSet

internal suspend fun LiveStreamLoader(): List<LiveStream> {
    // Any failure while loading becomes an empty list instead of an exception.
    val open    = runCatching { IptvApp.repository.liveSections() }.getOrNull() ?: emptyList()
    return Parental.filter("live", open) { it.title }
        .flatMap { it.items }
        .let { allChannels ->
            // Deduplicate by streamId across all sections
            val seen = HashSet<Int>()
            // Because add returns false for an id already seen, only the first channel with each
            // id is kept.
            allChannels.filter { seen.add(it.streamId) }
        }
}
