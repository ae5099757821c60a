/*
 * Builds sections from the full channel list using the grouping and adult-filter settings, then
 * publishes them to the view model. When nothing is selected yet, it restores the last channel
 * from preferences, falling back to the first channel of the second section. It always ensures a
 * preview stream is set.
 */
package app.epg

import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChannelListLoader(
    private val viewModel: LiveViewModel
) : suspend (List<LiveStream>) -> Unit {

    override suspend fun invoke(channelsList: List<LiveStream>) {
        val vm = viewModel
        val groupChannels = IptvApp.settings.groupChannels
        val hideAdult = IptvApp.settings.hideAdult

        val dataResult: List<Section<LiveStream>> = if (channelsList.isEmpty()) {
            emptyList()
        } else {
            // Section building runs off the main thread. An empty list skips it and publishes no
            // sections.
            withContext(Dispatchers.Default) {
                vm.buildSections(channelsList, groupChannels, hideAdult)
            }
        }

        vm.sections.value = dataResult

        if (vm.selectedStream() == null) {
            // Restore last seen channel id from SharedPreferences
            val lastId: Int = runCatching {
                // A failed read or a missing key yields -1.
                IptvApp.instance.getSharedPreferences("ultimo_canal", 0).getInt("id", -1)
            }.getOrDefault(-1)

            // Index 1 is the second section. With fewer than two sections, or none matching, the
            // selection receives null.
            val secItem = vm.sectionList().getOrNull(1)
            val secList: List<LiveStream> = secItem?.items ?: emptyList()
            val found = secList.firstOrNull { it.streamId == lastId }
            vm.startSelection(found ?: secList.firstOrNull())

            // Switch tab when the selected channel is not among the visible ones
            if (vm.selectedStream() != null) {
                val inView = vm.visibleStreams().any { item ->
                    val current = vm.selectedStream()
                    current != null && item.streamId == current.streamId
                }
                if (!inView) {
                    vm.tabIndex.intValue = 1
                }
            }

            // A focus request is made by bumping the counter, and only when the saved id itself
            // was restored rather than the fallback channel.
            if (lastId > 0) {
                val cur = vm.selectedStream()
                if (cur != null && cur.streamId == lastId) {
                    vm.focusRequestCount.intValue = vm.focusRequestCount.intValue + 1
                }
            }
        }

        // The preview defaults to the current selection, which may still be null.
        if (vm.previewStream() == null) {
            val selStream = vm.selectedStream()
            vm.previewState.value = selStream
        }
    }
}
