/*
 * Fills a lazy grid when applied to its scope: an optional hero header comes first, then one entry
 * for each element of items. Entry keys and content types come from helper objects built over
 * items. Every entry is drawn by a single ItemContent instance that carries the shared focus,
 * selection, scroll and playback state passed in here.
 */
package app.ui2

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import com.up10.iptv.actions.IndexedListLambda
import kotlinx.coroutines.CoroutineScope

internal class HeroGridContent(
    val isLoading: Boolean,
    val isEmpty: Boolean,
    val header: (@Composable () -> Unit)?,
    val items: List<HeroItem>,
    val titleState: MutableState<String>,
    val onLoad: (HeroItem) -> Unit,
    val players: Map<String, FocusRequester>,
    val player: FocusRequester,
    val autoPlay: Boolean,
    val listState: LazyGridState,
    val scope: CoroutineScope,
    val focusState: MutableState<Boolean>,
    val selectedState: MutableState<HeroItem?>,
    val focusRequester: FocusManager,
    val lazyListState: MutableIntState,
    val onSelect: (KeyEvent) -> Boolean,
    val showState: MutableState<Boolean>
) : (LazyGridScope) -> Unit {
    override fun invoke(gridScope: LazyGridScope) {
        val headerContent = header
        // The hero header is only shown while no title filter is entered.
        if (!isLoading && !isEmpty && headerContent != null && titleState.value.isBlank()) {
            // The fixed key must differ from every key generated for the list entries, because a
            // lazy grid rejects duplicate keys; variant 1 draws the header without the boxed
            // wrapper.
            gridScope.item(key = "hero", span = SelectorLambda(3)) {
                HeroItemRenderer(1, headerContent)()
            }
        }
        val itemContent = ItemContent(
            items,
            onLoad,
            players,
            player,
            autoPlay,
            listState,
            items,
            scope,
            focusState,
            isLoading,
            selectedState,
            focusRequester,
            lazyListState,
            onSelect,
            showState
        )
        // isEmpty only gates the header, while the entry count always comes from items.size, so an
        // empty list emits no entries even when isEmpty is false.
        gridScope.items(
            items.size,
            ListIndexFunction(LambdaAdapter(1, onLoad), 1, items),
            null,
            IndexedListLambda(3, items)
        ) { index ->
            itemContent(this, index)
        }
    }
}
