/*
 * Publishes a channel and its programme list into two Compose states. The channel is the first id
 * in RecentChannels.ids that matches a stream in the first live section. Repository failures
 * become empty lists, so these calls never throw out of load.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.RecentChannels
import app.services.ServiceLocator

class RecentChannelEpgLoader(
    private val selectedChannelState: MutableState<LiveStream?>,
    private val programsState: MutableState<List<Program>>,
) {
    suspend fun load() {
        val channels = runCatching {
            ServiceLocator.repository().liveSections().firstOrNull()?.items ?: emptyList()
        }.getOrElse { emptyList() }

        // Order follows RecentChannels.ids, so the earliest listed id with a match wins. Ids
        // missing from the section are skipped, and an empty section yields null.
        val channel = RecentChannels.ids
            .firstNotNullOfOrNull { id ->
                channels.firstOrNull { it.streamId == id }
            }
        selectedChannelState.value = channel

        val now = System.currentTimeMillis()
        if (channel == null) {
            programsState.value = emptyList()
            return
        }

        // Keeps programmes that overlap the window from seven hours before now to seven hours
        // after. One that ended 6 hours ago stays; one starting 8 hours ahead is dropped.
        val epg = runCatching {
            ServiceLocator.repository().fullEpg(channel.streamId)
        }
            .getOrElse { emptyList() }
            .filter { program ->
                program.endMs > now - 7 * 60 * 60 * 1000L &&
                    program.startMs < now + 7 * 60 * 60 * 1000L
            }

        programsState.value = epg
    }
}
