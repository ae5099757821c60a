/*
 * Either clears one piece of view-model state or builds a list for the live screen, depending on
 * mode. Modes 0 to 2 clear the pending index, the pending stream and the search query, and return
 * Unit. Mode 3 prepends a favourites section to the live sections, and mode 4 returns search hits
 * or null. Any other mode returns the parentally filtered sections. The result type differs per
 * mode, so a caller must cast the result according to the mode it passed.
 */
package app.epg

import com.up10.iptv.IptvApp
import com.up10.iptv.data.Category
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.ContentRules
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Section

/** Produces live list data or resets view model state, depending on [mode]. */
internal class ChannelListLoader2(private val viewModel: LiveViewModel, private val mode: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        val l = viewModel
        return when (mode) {
            0 -> {
                l.pendingIndex.value = null
                Unit
            }
            1 -> {
                l.pendingStream.value = null
                Unit
            }
            2 -> {
                l.setSearchQuery("")
                Unit
            }
            3 ->
                l.liveSections.value?.let { list ->
                    // Live favourites are stored as "live:<streamId>".
                    val favIds = hashSetOf<Int>()
                    for (id in IptvApp.library.favorites.keys) {
                        // For example, "live:42" yields 42, "live:abc" yields null and is skipped,
                        // and keys with any other prefix are ignored.
                        val streamId = if (id.startsWith("live:")) id.substring(5).toIntOrNull() else null
                        if (streamId != null) favIds.add(streamId)
                    }
                    val grouping = IptvApp.settings.groupChannels
                    val userFav: List<LiveStream> =
                        if (favIds.isEmpty()) {
                            emptyList()
                        } else {
                            // Favourites are picked only from the first section's items. With
                            // grouping on, a stream also counts when any of its ChannelGroups
                            // variants is a favourite.
                            val items = list.firstOrNull()?.items ?: emptyList()
                            items
                                .filter { stream ->
                                    favIds.contains(stream.streamId) ||
                                        (grouping &&
                                            ChannelGroups.variants(stream).any {
                                                favIds.contains(it.streamId)
                                            })
                                }
                        }
                    // The favourites section goes first even when it is empty. A null liveSections
                    // gives an empty list instead.
                    listOf(Section(Category("fav", "Favoritos"), userFav)) + list
                } ?: emptyList<Section<LiveStream>>()
            4 -> {
                // A blank or whitespace-only query gives null rather than an empty list.
                val query = ContentRules.norm(l.query.value.trim())
                if (query.isEmpty()) {
                    null
                } else {
                    val rows = l.currentSections()
                    // Categories of locked sections are left out of the search results.
                    val favCatIds =
                        rows.indices.filter { l.isSectionLocked(it) }
                            .map { rows[it].category.id }
                            .toHashSet()
                    // Only the section at index 1 is searched. For example, the query "12" matches
                    // the number 12 but not 120, since the number must be equal while the name
                    // only has to contain the query.
                    val items = rows.getOrNull(1)?.items ?: emptyList()
                    items
                        .filter { stream ->
                            val name = ContentRules.norm(stream.name)
                            (name.contains(query) || stream.num?.toString() == query) &&
                                !favCatIds.contains(stream.categoryId)
                        }
                        .take(300)
                }
            }
            else -> Parental.filter("live", l.sections.value) { it.categoryId }
        }
    }
}
