/*
 * HomeContent: the rows of the movie and series home screens, as HomeSectionsLambda hands them
 * over. From the top: the search hint, the optional hero content (the continue-watching carousel),
 * the highlights row, each non-empty HomeSection (continue watching, new episodes, recently
 * updated or added, recently watched, favourites) and the recommendation rows, each a titled
 * horizontal list of poster cards. A card click goes to onSelect; locked categories are already
 * filtered out by the caller. The search hint opens the search over the catalogue
 * (showSearchField), whose pick goes to onSelect too.
 */
package app.iptv.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.focus.FocusRequester
import app.ui.browse.SeriesItemAction
import app.ui.browse.searchItem
import app.ui2.ValueCallbackAction
import app.ui2.showSearchField
import com.up10.iptv.data.Section
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui2.HomeSection
import coil.compose.AsyncImage
import com.up10.iptv.data.HighlightsRepository
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.TitleClean
import com.up10.iptv.data.VodStream

/**
 * Draws one of two things: the search field over the catalogue while searching is true, or else
 * the scrolling column of rows; a pick made in the search closes it before calling onSelect.
 */
@Composable
fun HomeContent(
    catalog: List<*>,
    sections: List<HomeSection>,
    onSelect: (Any?) -> Any?,
    lockedIds: Set<*>,
    onToggleFavorite: (Any?) -> Any?,
    hero: (@Composable () -> Unit)?,
    highlights: List<*>,
    recommendations: List<Pair<String, List<*>>>,
    searchHint: String,
) {
    // The search field over this catalogue (its sections' items for series); a pick opens it.
    val searching = rememberSaveable { mutableStateOf(false) }
    // Kept with rememberSaveable and not cleared when the search closes, so reopening the search
    // shows the last query again.
    val query = rememberSaveable { mutableStateOf("") }
    // The early return replaces the whole home column while searching, so the hint and the rows
    // are not drawn behind the search field.
    if (searching.value) {
        // Flattens the catalogue: a Section gives its items and any other entry gives itself, with
        // nulls dropped, so [Section(a, b), c] becomes [a, b, c]; it is rebuilt only when catalog
        // changes.
        val items = remember(catalog) { ArrayList<Any>(catalog.flatMap { if (it is Section<*>) it.items else listOf(it) }.filterNotNull()) }
        val focus = remember { FocusRequester() }
        // The kind is "movies" only when the first catalogue entry is a VodStream, so an empty
        // catalogue or a series catalogue both get "series"; both the close and the pick callbacks
        // set searching back to false.
        showSearchField(
            query.value, { query.value = it }, searchHint, if (catalog.firstOrNull() is VodStream) "movies" else "series", false,
            focus, items, ::searchItem, { searching.value = false }, { searching.value = false; onSelect(it) },
        )
        return
    }
    // verticalScroll comes before the padding, so the 16dp top and bottom padding scroll with the
    // content.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 16.dp)) {
            // The search hint is a clickable pill that only sets searching to true, and the next
            // composition swaps in the search field.
            Row(
                Modifier.padding(horizontal = 20.dp).fillMaxWidth().clip(RoundedCornerShape(24.dp))
                    .background(AppColors.surface).clickable { searching.value = true }.padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Search, null, Modifier.size(20.dp), AppColors.textMuted)
                Spacer(Modifier.width(10.dp))
                Text(searchHint, color = AppColors.textMuted, fontSize = 14.sp)
            }
        // The hero slot is drawn between the search hint and the highlights, and only when a
        // composable is passed in.
        if (hero != null) hero()
        if (highlights.isNotEmpty()) {
            // Only the highlights row gets a note, taken from HighlightsRepository.data, and it is
            // omitted when that data or its note is null.
            HomeRow("Destaques", HighlightsRepository.data?.note, Icons.Filled.Whatshot, highlights, onSelect)
        }
        for (section in sections) {
            // Empty sections are skipped, so no title appears without cards under it.
            if (section.items.isEmpty()) continue
            HomeRow(section.title, null, section.icon, section.items, onSelect)
        }
        // Recommendation rows follow in the order given, with no icon and no note, and empty lists
        // are skipped the same way.
        for ((label, list) in recommendations) {
            if (list.isEmpty()) continue
            HomeRow(label, null, null, list, onSelect)
        }
    }
}

/**
 * A titled row with an optional accent icon and note above a horizontally scrolling line of poster
 * cards spaced 12dp apart.
 */
@Composable
private fun HomeRow(title: String, note: String?, icon: ImageVector?, items: List<*>, onSelect: (Any?) -> Any?) {
    Column(Modifier.fillMaxWidth().padding(top = 18.dp)) {
        Row(Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                Icon(icon, null, Modifier.size(20.dp), AppColors.accent)
                Spacer(Modifier.width(8.dp))
            }
            Text(title, color = AppColors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        }
        if (note != null) {
            Text(note, Modifier.padding(horizontal = 20.dp), color = AppColors.textMuted, fontSize = 12.sp)
        }
        Row(
            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Every item is composed at once, because this is a plain scrolling Row and not a lazy
            // list, so a long list builds all of its cards.
            for (item in items) PosterCard(item, onSelect)
        }
    }
}

@Composable
private fun PosterCard(item: Any?, onSelect: (Any?) -> Any?) {
    // The title and image come from the item's type: the cover for a SeriesItem, the icon for a
    // VodStream, and for anything else its toString() with no image.
    val (name, poster) = when (item) {
        is SeriesItem -> item.name to item.cover
        is VodStream -> item.name to item.icon
        else -> item.toString() to null
    }
    // The card's click is the first commit's action that hands its item to onSelect: SeriesItemAction
    // for a series, ValueCallbackAction for any other item.
    val onClick = remember(onSelect, item) {
        // The action is remembered with onSelect and item as keys, so it is built again only when
        // either of them changes.
        if (item is SeriesItem) SeriesItemAction(onSelect, item, 0) else ValueCallbackAction(onSelect, item, 0)
    }
    // The card is a fixed 112dp wide, with a 160dp poster box that stays empty on the surface
    // colour when there is no image.
    Column(Modifier.width(112.dp).clip(RoundedCornerShape(10.dp)).clickable { onClick.invoke() }) {
        Box(Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(10.dp)).background(AppColors.surface)) {
            if (poster != null) {
                AsyncImage(poster, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
        }
        // The name is passed through TitleClean.display before it is shown, and it is cut to two
        // lines with an ellipsis.
        Text(
            TitleClean.display(name), Modifier.padding(top = 6.dp), color = AppColors.textSecondary,
            fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
    }
}
