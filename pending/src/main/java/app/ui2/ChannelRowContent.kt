/*
 * Supplies the items of a lazy list: one entry per section, keyed by the value itemContent
 * returns, followed by an optional trailing "see all" entry. The class is itself a function on
 * LazyListScope, so an instance can be passed wherever such a content lambda is expected. For each
 * section it forwards every constructor value unchanged to ChannelSectionWithState.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section
import kotlinx.coroutines.CoroutineScope

/** Conteúdo do LazyRow para o ChannelRow. */
class ChannelRowContent(
    val sections: List<Section>,
    val sectionState: SectionState,
    val compact: Boolean,
    val itemContent: (Section) -> Any,
    val visibleCount: Int,
    val parentalMap: Map<String, Boolean>,
    val streamMap: Map<String, LiveStream>,
    val titles: Array<String?>,
    val ids: LongArray,
    val coroutineScope: CoroutineScope,
    val items: List<LiveStream>,
    val labels: Map<String, String>,
    val showAll: Boolean,
    val arrangement: LazyListState,
    val selectedState: MutableState<Boolean>,
    val focusState: MutableState<Boolean>,
    val rowAlignment: MutableIntState,
    val spacing: Float,
    val headerContent: (Any?) -> Unit,
    val footerContent: (Any?) -> Unit,
    val emptyContent: (Any?) -> Unit,
    val showAllContent: (Any?) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Lazy list keys must be unique, so itemContent has to return a distinct value per
        // section; a duplicate key makes the list throw.
        scope.items(sections, key = { itemContent(it) }) { section ->
            ChannelSectionWithState(
                section,
                itemContent,
                sectionState,
                visibleCount,
                parentalMap,
                streamMap,
                titles,
                ids,
                coroutineScope,
                items,
                labels,
                showAll,
                sections,
                arrangement,
                selectedState,
                focusState,
                rowAlignment,
                spacing,
                headerContent,
                footerContent,
                emptyContent,
                compact
            )
        }

        // "Ver tudo" só quando há destino e mais itens do que cabem na linha
        if (sectionState.seeAllTarget != null &&
            sectionState.items.size > (if (compact) 3 else 6)) {
            // The threshold depends on compact, 3 items versus 6, so e.g. 5 items shows the entry
            // only in compact mode; the fixed key must not equal any section key.
            scope.item(key = "ver-tudo") {
                ShowAllButton(sectionState, spacing, showAllContent)
            }
        }
    }
}
