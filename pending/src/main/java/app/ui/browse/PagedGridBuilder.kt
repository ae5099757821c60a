/*
 * Builds one block of lazy grid cells when the grid scope calls invoke. It emits exactly
 * items.size cells. Each cell is keyed by an IndexedKey over a KeyAdapter wrapping headerContent,
 * typed by a ContentTypeFunction over the same list, and drawn by a PagedItemContent that receives
 * every constructor value. Every recomposition of the grid therefore sees the list and callbacks
 * captured at construction.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.internal.composableLambdaInstance
import com.up10.iptv.actions.ContentTypeFunction
import components.GridConfig
import components.IndexedKey
import components.KeyAdapter

class PagedGridBuilder(
    val items: List<*>,
    val headerContent: Function1<*, *>,
    val itemContent: Function1<*, *>,
    val footerContent: Function1<*, *>,
    val theme: GridConfig?,
    val gridState: B.B_2,
    val emptyContent: Function1<*, *>?,
    val showLabels: Boolean,
    val spanContent: Function1<*, *>,
    val trailingContent: Function1<*, *>?,
    val compact: Boolean
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: LazyGridScope) {
        val keyFunction = KeyAdapter(2, headerContent)
        val size = items.size
        val key = IndexedKey(keyFunction, 17, items)
        val contentType = ContentTypeFunction(17, items)
        // items is passed twice, in the first and sixth positions, so both of those
        // PagedItemContent slots see the same list.
        val content = PagedItemContent(
            items,
            itemContent,
            footerContent,
            theme,
            gridState,
            items,
            emptyContent,
            showLabels,
            headerContent,
            spanContent,
            trailingContent,
            compact
        )
        lazyGridScope.items(
            size,
            key = key,
            contentType = contentType,
            itemContent = composableLambdaInstance(1229287273, true, content)
        )
    }
}
