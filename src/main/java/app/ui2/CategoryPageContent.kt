/*
 * Builds a category browsing screen in Compose with an optional collapsible highlights strip, then
 * a row holding an optional inline sidebar, a header and a lazy grid of cards, and on wide layouts
 * the sidebar drawn as an overlay above everything. Almost all state is hoisted MutableState from
 * the caller, and this composable both reads and writes it, so the caller, the sidebar and the
 * grid items share drawerOpen, highlightsExpanded, searchQuery and currentPage. Page indices cover
 * extraPages first and then sections. The items shown are chosen by lock state and search text
 * before being handed to categoryGridItems. findVisibleItem finds a card among the grid items that
 * are currently laid out by matching its id against the item key.
 */
package app.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.data.Section
import components.CategoryEffects
import components.ChipButton
import components.KidsBackground
import components.KidsTitle
import components.isPageLocked
import icons.CategoriesIcon
import kotlinx.coroutines.CoroutineScope
import modifiers.contentRow
import app.theme.AppColors

/**
 * Main content of the category page: sidebar or drawer, header,
 * highlights row and the item grid.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> CategoryPageContent(
    effectsState: MutableState<*>,
    isWide: Boolean,
    drawerOpen: MutableState<Boolean>,
    showHighlights: Boolean,
    highlightsExpanded: MutableState<Boolean>,
    highlights: @Composable () -> Unit,
    sections: List<Section<*>>,
    extraPages: List<*>,
    compact: Boolean,
    pageTitles: List<String>,
    sidebar: @Composable (Modifier) -> Unit,
    currentPage: MutableIntState,
    sidebarFocus: MutableIntState,
    pages: List<List<T>>,
    gridState: LazyGridState,
    isLoading: Boolean,
    searchQuery: MutableState<String>,
    toCard: (T) -> CardInfo,
    scope: CoroutineScope,
    focusManager: FocusManager,
    onCardSelect: (CardInfo) -> Unit,
    searchActive: MutableState<Boolean>,
    headerEnd: @Composable (Modifier) -> Unit,
    searchFocusTick: MutableIntState,
    lockedIds: Set<String>,
    gridFocusRequester: FocusRequester,
    selectedCard: MutableState<CardInfo?>,
) {
    CategoryEffects(effectsState)

    // Ambient gradient behind the whole page
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        AppColors.background.copy(alpha = 0.35f),
                        AppColors.background.copy(alpha = 0.75f),
                        AppColors.background.copy(alpha = 0.92f),
                    )
                )
            )
    )

    Column(modifier = Modifier.fillMaxSize()) {
        if (showHighlights) {
            // The highlights row expands and shrinks vertically, so the content row below slides
            // up or down with it rather than jumping.
            AnimatedVisibility(
                visible = highlightsExpanded.value,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut(),
            ) {
                highlights()
            }
            // The tab appears as soon as highlightsExpanded turns false, while the highlights row
            // may still be animating out, so the two can briefly show together.
            if (!highlightsExpanded.value) {
                // Collapsed tab that brings the highlights row back
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
                    // Only the bottom corners are rounded so the tab looks as if it hangs from the
                    // top edge, and the clip to this shape also trims the rectangular background.
                    val tabShape = RoundedCornerShape(bottomStart = 10.dp, bottomEnd = 10.dp)
                    Text(
                        text = "\u25b2 Destaques",
                        modifier = Modifier
                            .clip(tabShape)
                            .background(AppColors.accent.copy(alpha = 0.18f), RectangleShape)
                            .border(1.dp, AppColors.accent.copy(alpha = 0.4f), tabShape)
                            .clickable { highlightsExpanded.value = true }
                            .padding(horizontal = 12.dp, vertical = 2.dp),
                        color = Color(0xFF9FD0FF),
                        fontSize = 10.sp,
                        maxLines = 1,
                    )
                }
            }
        }

        Row(modifier = Modifier.fillMaxWidth().contentRow()) {
            // On narrow layouts the sidebar sits inline and pushes the grid aside. Wide layouts
            // draw it as the overlay at the end of this function instead.
            if (!isWide) {
                AnimatedVisibility(
                    visible = drawerOpen.value,
                    enter = expandHorizontally() + fadeIn(),
                    exit = shrinkHorizontally() + fadeOut(),
                ) {
                    sidebar(Modifier)
                }
            }

            // currentPage counts extra pages first, so subtracting extraPages.size maps it into
            // sections. With 2 extra pages, page 3 gives sections[1], while page 0 gives index -2,
            // so getOrNull returns null and isKids is false.
            val section = sections.getOrNull(currentPage.intValue - extraPages.size)
            val isKids = section?.category?.id == "kids"

            // In compact mode this header stands in for the closed drawer. Tapping it opens the
            // drawer and resets sidebarFocus to 0.
            if (compact && !drawerOpen.value) {
                // pageTitles is indexed with the full page number, extra pages included, unlike
                // sections above.
                val title = pageTitles.getOrNull(currentPage.intValue) ?: "Categorias"
                CategoryHeader(
                    title = title,
                    modifier = Modifier
                        .padding(start = 10.dp, top = 12.dp, bottom = 12.dp)
                        .fillMaxHeight(),
                    onClick = {
                        drawerOpen.value = true
                        sidebarFocus.intValue = 0
                    },
                )
            }

            // weight(1f) gives this box all the width the drawer and header leave. hasFocus is
            // also true when a descendant such as a grid card holds focus, so moving into the grid
            // closes the compact drawer and always collapses the highlights.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .onFocusChanged { state ->
                        if (state.hasFocus) {
                            if (compact) drawerOpen.value = false
                            highlightsExpanded.value = false
                        }
                    }
            ) {
                if (isKids) {
                    // KidsBackground is composed before the column, so it draws underneath it, and
                    // matchParentSize keeps it from changing the box's size.
                    KidsBackground(Modifier.matchParentSize()) {}
                }

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp, vertical = if (compact) 6.dp else 12.dp)
                ) {
                    // The full header appears only outside compact mode, where CategoryHeader is
                    // not shown.
                    if (!compact) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            if (!drawerOpen.value && !compact) {
                                ChipButton("Categorias", CategoriesIcon, onClick = { drawerOpen.value = true })
                                Spacer(Modifier.width(14.dp))
                            }
                            if (isKids) {
                                KidsTitle(fontSize = 32.sp, modifier = Modifier.weight(1f))
                            } else {
                                // basicMarquee scrolls a title too long for one line. A page index
                                // with no title shows an empty string.
                                Text(
                                    text = pageTitles.getOrNull(currentPage.intValue) ?: "",
                                    modifier = Modifier.weight(1f).basicMarquee(),
                                    color = AppColors.textPrimary,
                                    fontSize = 26.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                )
                            }
                            if (isWide) {
                                // The search button clears the old query, turns search on and
                                // increments searchFocusTick, so every press produces a new value
                                // even when searchActive was already true.
                                IconButton(
                                    onClick = {
                                        searchQuery.value = ""
                                        searchActive.value = true
                                        searchFocusTick.intValue += 1
                                    },
                                    modifier = Modifier.testTag("grid-search"),
                                ) {
                                    Icon(Icons.Filled.Search, contentDescription = null)
                                }
                            } else {
                                // Without the wide layout, the caller-supplied headerEnd takes the
                                // trailing slot at a fixed 240dp width.
                                headerEnd(Modifier.width(240.dp))
                            }
                        }
                    }

                    if (!compact) {
                        Spacer(Modifier.height(12.dp))
                    }

                    // locked is evaluated for the current page with the same helper the search
                    // below applies to every page index.
                    val locked = isPageLocked(lockedIds, sections, extraPages, currentPage.intValue)
                    val page = currentPage.intValue
                    val query = searchQuery.value
                    // The keys make the filtering rerun only when the page, the query, the page
                    // list, the lock state, the locked ids or compact mode changes. searchQuery.value
                    // read inside the block is the same value as query.
                    val visibleItems = remember(page, query, pages, locked, lockedIds, compact) {
                        // A compact search with a non-blank query spans every unlocked page, not
                        // just the current one. distinctBy keeps the first item for each card id,
                        // so an item with id "a" on pages 0 and 2 appears once, and after that the
                        // titles are matched case-insensitively.
                        if (compact && !searchQuery.value.isBlank()) {
                            // Search across every unlocked page
                            pages
                                .filterIndexed { index, _ -> !isPageLocked(lockedIds, sections, extraPages, index) }
                                .flatten()
                                .distinctBy { toCard(it).id }
                                .filter { toCard(it).title.contains(searchQuery.value, ignoreCase = true) }
                        } else {
                            // Outside that case a locked page, or an index past the end of pages,
                            // yields an empty list.
                            var result: List<T> = emptyList()
                            if (!locked) {
                                result = pages.getOrNull(currentPage.intValue) ?: result
                            }
                            // A non-blank query then narrows the current page to titles that
                            // contain it, ignoring case. A query of only spaces counts as blank
                            // and filters nothing.
                            if (!searchQuery.value.isBlank()) {
                                result = result.filter { toCard(it).title.contains(searchQuery.value, ignoreCase = true) }
                            }
                            result
                        }
                    }

                    // The empty message is drawn above the grid, and the grid is still composed,
                    // so categoryGridItems can still add its own entries such as highlights or
                    // loading content.
                    if (visibleItems.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(top = 60.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "Nenhum item aqui ainda", color = AppColors.textMuted)
                        }
                    }

                    // The map is remembered without keys, so it lives across page and search
                    // changes for as long as this composable stays in the composition.
                    // LinkedHashMap keeps entries in insertion order.
                    val itemFocusRequesters = remember { LinkedHashMap<String, FocusRequester>() }

                    // Compact mode always uses 5 columns. Otherwise the grid fits as many columns
                    // as it can, each at least 150dp wide.
                    LazyVerticalGrid(
                        columns = if (compact) GridCells.Fixed(5) else GridCells.Adaptive(150.dp),
                        state = gridState,
                        contentPadding = PaddingValues(top = 8.dp, bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalArrangement = Arrangement.spacedBy(if (compact) 16.dp else 18.dp),
                    ) {
                        // The grid's contents come from categoryGridItems, which gets the same
                        // hoisted state and focus requesters, so card actions can open the drawer,
                        // collapse the highlights or move focus to the sidebar.
                        categoryGridItems(
                            showHighlights = showHighlights,
                            isLoading = isLoading,
                            highlights = highlights,
                            items = visibleItems,
                            searchQuery = searchQuery,
                            toCard = toCard,
                            focusRequesters = itemFocusRequesters,
                            gridFocusRequester = gridFocusRequester,
                            compact = compact,
                            gridState = gridState,
                            scope = scope,
                            drawerOpen = drawerOpen,
                            highlightsExpanded = highlightsExpanded,
                            focusManager = focusManager,
                            sidebarFocus = sidebarFocus,
                            onCardSelect = onCardSelect,
                            selectedCard = selectedCard,
                        )
                    }
                }
            }
        }
    }

    // Sidebar overlay
    if (isWide && drawerOpen.value) {
        // The scrim is composed after the main column, so it covers the page. Any tap that reaches
        // it outside the panel closes the drawer.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.55f))
                .clickable { drawerOpen.value = false }
                .testTag("cat-drawer")
        ) {
            // Clicks on the panel itself must not close the drawer
            sidebar(
                Modifier
                    .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                    .width(280.dp)
                    .fillMaxHeight()
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
            )
        }
    }
}

/**
 * Visible grid item whose key is the card's id, if any.
 */
fun findVisibleItem(gridState: LazyGridState, card: CardInfo): LazyGridItemInfo? =
    gridState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == card.id }
