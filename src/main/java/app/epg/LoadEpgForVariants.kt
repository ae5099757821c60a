/*
 * Fills a produced-state list with EPG entries for a live stream. It tries the stream itself first
 * and then, when channel grouping is on, each of its other variants in turn.
 */
package app.epg

import androidx.compose.runtime.ProduceStateScope
import com.up10.iptv.IptvApp
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.LiveStream

/** Loads the EPG of the channel, falling back to its grouped variants until one has entries. */
class LoadEpgForVariants(private val stream: LiveStream) {
  suspend operator fun invoke(scope: ProduceStateScope<List<*>>) {
    val groupChannels = IptvApp.settings.groupChannels
    val versions = if (groupChannels) ChannelGroups.variants(stream) else listOf(stream)
    for (candidate in listOf(stream) + versions.filter { it.streamId != stream.streamId }) {
      // A failed fetch counts as empty. When every candidate is empty, the state value is left
      // unchanged.
      val entries = runCatching { IptvApp.repository.epg(candidate.streamId) }.getOrElse { emptyList() }
      if (entries.isNotEmpty()) {
        scope.value = entries
        break
      }
    }
  }
}
