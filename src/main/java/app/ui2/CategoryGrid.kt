/*
 * The category page around CategoryPageContent: CategoryPage owns its state (open, drawer, page,
 * search, selection), builds the pages (the extra pages first, then one per catalogue section)
 * with their titles, the category list drawn as the sidebar and the search field of the header,
 * and opens the item of the chosen card. categoryGridItems fills the page's grid with poster
 * cards keyed by their id; CategoryHeader is the compact layout's title that opens the list.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui.components.PosterCard
import com.up10.iptv.data.Section
import icons.CategoriesIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Página de categorias: [extraPages] (título e itens) e depois uma página por seção. Escolher um
 * card chama [onOpen] com o item; voltar chama [onClose].
 */
@Composable
fun <T> CategoryPage(
    sections: List<Section<T>>,
    extraPages: List<Pair<String, List<T>>>,
    toCard: (T) -> CardInfo,
    onOpen: (T) -> Unit,
    onClose: () -> Unit,
) {
    val compact = LocalScreenConfig.current.isCompact
    // CategoryEffects closes the page through this state (system back).
    val open = remember { mutableStateOf(true) }
    LaunchedEffect(open.value) {
        if (!open.value) {
            open.value = true
            onClose()
        }
    }
    val drawerOpen = remember { mutableStateOf(false) }
    val highlightsExpanded = remember { mutableStateOf(false) }
    val currentPage = remember { mutableIntStateOf(0) }
    val sidebarFocus = remember { mutableIntStateOf(0) }
    val searchQuery = remember { mutableStateOf("") }
    val searchActive = remember { mutableStateOf(false) }
    val searchFocusTick = remember { mutableIntStateOf(0) }
    val selectedCard = remember { mutableStateOf<CardInfo?>(null) }
    val gridState = rememberLazyGridState()
    val gridFocusRequester = remember { FocusRequester() }
    val pages = remember(sections, extraPages) { extraPages.map { it.second } + sections.map { it.items } }
    val titles = remember(sections, extraPages) { extraPages.map { it.first } + sections.map { it.category.name } }
    CategoryPageContent(
        open, !compact, drawerOpen, false, highlightsExpanded, {}, sections, extraPages, compact, titles,
        { modifier -> CategoryList(modifier, titles, currentPage, drawerOpen, searchQuery) },
        currentPage, sidebarFocus, pages, gridState, false, searchQuery, toCard, rememberCoroutineScope(),
        LocalFocusManager.current,
        { card -> pages.flatten().firstOrNull { toCard(it).id == card.id }?.let(onOpen) },
        searchActive,
        { modifier ->
            OutlinedTextField(
                searchQuery.value, { searchQuery.value = it }, modifier, singleLine = true,
                placeholder = { Text("Buscar nesta categoria", color = AppColors.textMuted) },
            )
        },
        searchFocusTick, emptySet(), gridFocusRequester, selectedCard,
    )
}

/** A lista de categorias (o painel lateral): tocar uma abre a página dela e fecha a lista. */
@Composable
private fun CategoryList(
    modifier: Modifier, titles: List<String>, currentPage: MutableIntState, drawerOpen: MutableState<Boolean>,
    searchQuery: MutableState<String>,
) {
    LazyColumn(modifier.width(220.dp).background(AppColors.surface).padding(vertical = 8.dp)) {
        itemsIndexed(titles) { i, title ->
            val selected = i == currentPage.intValue
            Text(
                title,
                Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                    .background(if (selected) AppColors.accent.copy(alpha = 0.18f) else AppColors.surface)
                    .clickable { currentPage.intValue = i; searchQuery.value = ""; drawerOpen.value = false }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                color = if (selected) AppColors.textPrimary else AppColors.textSecondary, fontSize = 15.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** O título da página no layout compacto; tocar abre a lista de categorias. */
@Composable
fun CategoryHeader(title: String, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier.clip(RoundedCornerShape(12.dp)).background(AppColors.surface).clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(CategoriesIcon, null, Modifier.size(18.dp), tint = AppColors.accent)
        Spacer(Modifier.width(6.dp))
        Text(title, color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/** Os cards da página na grade (chave = id do card); enquanto carrega, o indicador na largura toda. */
fun <T> LazyGridScope.categoryGridItems(
    showHighlights: Boolean,
    isLoading: Boolean,
    highlights: @Composable () -> Unit,
    items: List<T>,
    searchQuery: MutableState<String>,
    toCard: (T) -> CardInfo,
    focusRequesters: LinkedHashMap<String, FocusRequester>,
    gridFocusRequester: FocusRequester,
    compact: Boolean,
    gridState: LazyGridState,
    scope: CoroutineScope,
    drawerOpen: MutableState<Boolean>,
    highlightsExpanded: MutableState<Boolean>,
    focusManager: FocusManager,
    sidebarFocus: MutableIntState,
    onCardSelect: (CardInfo) -> Unit,
    selectedCard: MutableState<CardInfo?>,
) {
    if (isLoading) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AppColors.accent)
            }
        }
    }
    itemsIndexed(items, key = { _, it -> toCard(it).id }) { index, item ->
        val card = toCard(item)
        // Every card registers its own requester (the D-pad moves focus through them); the first
        // also answers the grid's own requester, so focus can be sent into the grid.
        val requester = focusRequesters.getOrPut(card.id) { FocusRequester() }
        // In the compact grid (five cards a row) the D-pad is DpadKeyHandler's: left in the first
        // column opens the category list, up in the first row expands the highlights.
        @Suppress("UNCHECKED_CAST")
        val onKey = remember(gridState, card, index, items, scope, focusRequesters, drawerOpen, showHighlights, highlightsExpanded, focusManager) {
            DpadKeyHandler(index, items, toCard as (Any?) -> CardInfo, scope, showHighlights, gridState, card, focusRequesters,
                drawerOpen, sidebarFocus, highlightsExpanded, focusManager)
        }
        Box(
            (if (index == 0) Modifier.focusRequester(gridFocusRequester) else Modifier).focusRequester(requester)
                .then(if (compact) Modifier.onPreviewKeyEvent(onKey) else Modifier),
        ) {
            PosterCard(card) {
                selectedCard.value = card
                onCardSelect(card)
            }
        }
    }
}
