/*
 * Draws the Kids browsing screen from state the caller owns: every input is a MutableState, and
 * both header and body read and write those same holders. Header taps write selectedTab and
 * searchActive, which recompose the body into either search results or one tab's view, and picking
 * a tab always turns search off. Item taps do not navigate here but store the chosen Channel or
 * Movie into onItemClick or onPlay for the caller to act on, while direct URLs go to openPlayer
 * with the held Context. In the tab views a null list means still loading and is told apart from
 * an empty one.
 */
package app.ui.browse

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Channel
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.Movie
import common.LoadingIndicator
import common.LocalDeviceProfile
import common.LocalTopInset
import focus.rememberGridFocus
import widgets.AppLogo

/**
 * Content of the Kids section: a header with the tab picker and the search
 * toggle, followed by either the search results or the selected tab's content.
 */
class KidsContentLambda(
    val compact: Boolean,
    val searchActive: MutableState<Boolean>,
    val searchQuery: MutableState<String>,
    val context: Context,
    val repository: IptvRepository,
    val selectedTab: MutableState<KidsTab>,
    val liveChannels: MutableState<List<Channel>?>,
    val movieList: MutableState<List<Movie>?>,
    val kidsChannels: MutableState<List<Channel>?>,
    val onItemClick: MutableState<Channel?>,
    val onPlay: MutableState<Movie?>
) {

    /**
     * Reads searchActive, selectedTab, searchQuery and the list states during composition, so a
     * write to any of them from a click handler below re-runs this function and swaps the
     * highlights and the body.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Pads by the inset provided through LocalTopInset, then adds tighter margins on compact
        // layouts, 12 by 10 dp against 28 by 18 dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = LocalTopInset.current)
                .padding(
                    horizontal = if (compact) 12.dp else 28.dp,
                    vertical = if (compact) 10.dp else 18.dp
                )
        ) {
            // Compact layout stacks a logo-and-search row over a full-width tab row, while the
            // wide layout puts logo, tabs and search on one row.
            if (compact) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.weight(1f)) {
                        AppLogo()
                    }
                    // The round search toggle flips searchActive, and its fill, glyph and text
                    // color all switch together while search is on.
                    Box(
                        modifier = Modifier
                            .size(46.dp)
                            .shadow(4.dp, CircleShape)
                            .clip(CircleShape)
                            .background(if (searchActive.value) KidsAccent else Color.White)
                            .clickable { searchActive.value = !searchActive.value },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (searchActive.value) "\u2715" else "\ud83d\udd0d",
                            color = if (searchActive.value) Color.White else KidsDarkText,
                            fontSize = 20.sp
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Iterates KidsTab.entries in declaration order, so the ordinals used for
                    // weights here are the same positions the body's when dispatches on.
                    for (tab in KidsTab.entries) {
                        // Tabs with longer labels get a wider share of the row.
                        val weight = when (tab.ordinal) {
                            // A weight of 1.3 makes this chip 30% wider than a weight-1 chip once
                            // the 6 dp gaps are taken out of the row.
                            2 -> 1.3f
                            3 -> 1.25f
                            else -> 1f
                        }
                        Box(modifier = Modifier.weight(weight)) {
                            // A chip shows as selected only while search is off, so opening search
                            // un-highlights every tab without touching selectedTab.
                            KidsTabChip(
                                "${tab.icon} ${tab.label}",
                                tab.accent,
                                tab == selectedTab.value && !searchActive.value,
                                {
                                    // Choosing a tab also closes search, otherwise the body would
                                    // keep showing results and the new tab would stay hidden.
                                    selectedTab.value = tab
                                    searchActive.value = false
                                }
                            )
                        }
                    }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AppLogo()
                    Spacer(modifier = Modifier.width(16.dp))
                    // The tab buttons share the width left between logo and search button and
                    // scroll horizontally, so more tabs scroll rather than squeeze.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .horizontalScroll(rememberScrollState())
                            .padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        for (tab in KidsTab.entries) {
                            KidsTabButton(
                                "${tab.icon}  ${tab.label}",
                                tab.accent,
                                tab == selectedTab.value && !searchActive.value,
                                {
                                    selectedTab.value = tab
                                    searchActive.value = false
                                }
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                        }
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // Same toggle as the compact circle, given the glyph, the active flag and the
                    // flip handler.
                    KidsSearchButton(
                        if (searchActive.value) "\u2715" else "\ud83d\udd0d",
                        searchActive.value,
                        { searchActive.value = !searchActive.value }
                    )
                }
                // The tagline is left out on narrow devices and otherwise kept to one ellipsized
                // line.
                if (!LocalDeviceProfile.current.isNarrow) {
                    Text(
                        text = "Desenhos, filmes e canais para a crian\u00e7ada!",
                        modifier = Modifier.padding(start = 4.dp, top = 2.dp),
                        color = Color.White.copy(alpha = 0.92f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
            // Search takes over the body while active, and selectedTab is kept, so closing search
            // returns to the same tab.
            if (searchActive.value) {
                // Composed only in this branch, so system back is intercepted just while search is
                // open and then only closes it.
                BackHandler { searchActive.value = false }
                // Search gets all three lists through kidsList and reports picks through the same
                // state slots and openPlayer as the tabs; the query stays in searchQuery, so it
                // survives closing and reopening search.
                KidsSearchResults(
                    searchQuery.value,
                    { searchQuery.value = it },
                    kidsList(liveChannels.value),
                    kidsList(movieList.value),
                    kidsList(kidsChannels.value),
                    { onItemClick.value = it },
                    { onPlay.value = it },
                    { url, title -> openPlayer(context, url, title) }
                )
            } else {
                // Dispatches on the tab's position, not its identity: 0 kids channels, 1 movies, 2
                // live channels, 3 the combined view, so reordering KidsTab entries changes which
                // view each tab opens.
                when (selectedTab.value.ordinal) {
                    0 -> {
                        val channels = kidsList(kidsChannels.value)
                        // Checks the raw state for null, not the filtered list, so loading shows
                        // the indicator and only a loaded list that filters to nothing shows the
                        // not-found message.
                        if (kidsChannels.value == null) {
                            LoadingIndicator()
                        } else if (channels.isEmpty()) {
                            KidsEmptyMessage("Nenhum canal infantil encontrado")
                        } else {
                            // Cached against the filtered list together with the setting read at
                            // that moment; flipping IptvApp.settings.groupChannels alone does not
                            // regroup until channels changes.
                            val grouped = remember(channels) {
                                if (IptvApp.settings.groupChannels) ChannelGroups.group(channels) else channels
                            }
                            // Starts with the whole list until the repository narrows it down.
                            val airing by produceState(grouped, grouped) {
                                // Keyed on grouped, so a new grouped list cancels any running
                                // query, restarts it and replaces the value when it returns.
                                value = repository.channelsAiringNow(grouped)
                            }
                            // Scroll and focus state are remembered above the empty check, so they
                            // are kept while airing changes between empty and non-empty.
                            val gridState = rememberLazyGridState()
                            val gridFocus = rememberGridFocus()
                            // Until the query returns, airing equals grouped, which is non-empty
                            // on this path, so this message appears only when the repository
                            // result is empty.
                            if (airing.isEmpty()) {
                                KidsEmptyMessage("Nenhum canal infantil passando agora")
                            } else {
                                // Two columns on compact and three otherwise; the 90 dp bottom
                                // padding leaves room under the last row when scrolled to the end.
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(if (compact) 2 else 3),
                                    state = gridState,
                                    contentPadding = PaddingValues(6.dp, 6.dp, 6.dp, 90.dp),
                                    verticalArrangement = Arrangement.spacedBy(14.dp),
                                    horizontalArrangement = Arrangement.spacedBy(if (compact) 12.dp else 16.dp)
                                ) {
                                    // Each card receives the shared grid focus and grid state plus
                                    // the kidsChannels holder itself rather than the filtered
                                    // list.
                                    items(airing) { channel ->
                                        KidsChannelCard(channel, context, gridFocus, gridState, kidsChannels, compact)
                                    }
                                }
                            }
                        }
                    }
                    // Movies and live channels share KidsMediaGrid: the boolean carries the
                    // null-means-loading check, and five accessors map fields slot by slot, so
                    // movie year and rating line up with channel group and number.
                    1 -> KidsMediaGrid(
                        kidsList(movieList.value),
                        movieList.value == null,
                        { it.id },
                        { it.name },
                        { it.poster },
                        { it.year },
                        { it.rating },
                        { onPlay.value = it }
                    )
                    2 -> KidsMediaGrid(
                        kidsList(liveChannels.value),
                        liveChannels.value == null,
                        { it.id },
                        { it.name },
                        { it.logo },
                        { it.group },
                        { it.number },
                        { onItemClick.value = it }
                    )
                    // The combined view takes all three lists and the same handlers as search,
                    // with the compact flag but no query.
                    3 -> KidsAllContent(
                        kidsList(liveChannels.value),
                        kidsList(movieList.value),
                        kidsList(kidsChannels.value),
                        compact,
                        { onItemClick.value = it },
                        { onPlay.value = it },
                        { url, title -> openPlayer(context, url, title) }
                    )
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
