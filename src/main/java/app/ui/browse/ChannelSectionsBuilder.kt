/*
 * Builds the player's section list from the current sections state, swaps in new kids items, then
 * starts playback at the chosen channel of that section.
 */
package app.ui.browse

import android.content.Context
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section

/**
 * Click action of a channel card: replaces the items of the "kids" section with [kidsItems]
 * and plays [stream] from that section.
 */
internal class ChannelSectionsBuilder(
    private val context: Context,
    private val kidsItems: List<LiveStream>,
    private val stream: LiveStream,
    private val sectionsState: androidx.compose.runtime.MutableState<List<Section<LiveStream>>?>,
) : () -> Unit {
    override fun invoke() {
        // The state must be non-null when clicked, or !! throws; sections with other ids pass
        // through unchanged.
        val sections = sectionsState.value!!.map { section ->
            if (section.category.id == "kids") Section(section.category, kidsItems) else section
        }
        // Yields -1 when no section has id "kids".
        val sectionIndex = sections.indexOfFirst { it.category.id == "kids" }
        // Also -1 if stream is not in kidsItems.
        val startIndex = kidsItems.indexOf(stream)
        app.player2.PlayerLauncher.playChannelList(context, sections, sectionIndex, startIndex)
    }
}
