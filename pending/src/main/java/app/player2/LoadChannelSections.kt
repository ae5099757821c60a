/*
 * Builds the browser's section list from the activity's sections and stores the results back on
 * the activity. In FilteredMode it removes the current channel and picks the starting section.
 * Empty sections are dropped, and the channel list is flattened without duplicates.
 */
package app.player2

import com.up10.iptv.data.Category
import com.up10.iptv.data.Section
import com.up10.iptv.ui.player.PlayerActivity

suspend fun loadChannelSections(
    activity: PlayerActivity,
    mode: ThemeMarker
) {
    val currentId = activity.currentChannel()?.streamId
    val rawSections = PlayerActivity.sections.ifEmpty {
        listOf(Section(Category("all", "Todos"), PlayerActivity.channelList))
    }
    val transforms = LiveSectionSource.loadSections(mode, rawSections).map { section ->
        if (mode !is FilteredMode) section
        else section.copy(
            items = section.items.filterNot {
                // With no current channel, nothing is removed.
                currentId != null && it.streamId == currentId
            }
        )
    }
    val nonEmpty = transforms.filter { it.items.isNotEmpty() }

    // Maps channelIndex2 in the unfiltered sections to the same category id among nonEmpty; 0 if
    // that category was dropped.
    val startIndex = if (mode is FilteredMode) {
        val originalCategoryId = PlayerActivity.sections
            .getOrNull(PlayerActivity.channelIndex2)?.category?.id
        nonEmpty.indexOfFirst { section -> section.category.id == originalCategoryId }
            .takeIf { it >= 0 } ?: 0
    } else 0

    activity.autoQualityIndex.intValue = startIndex
    activity.lastError.value = nonEmpty

    // distinctBy keeps first occurrences, so a channel in several sections appears once, in
    // first-section order.
    activity.currentIndexState.value = nonEmpty
        .flatMap { it.items }
        .distinctBy { it.streamId }
}
