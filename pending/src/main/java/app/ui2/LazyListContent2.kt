/*
 * Fills either a lazy grid or a lazy list with the same items, picking by kind: 0 casts the
 * receiver to LazyGridScope, and any other value casts it to LazyListScope. Both paths key items
 * through an ItemKeyLambda built around header, with a different first argument for each. Each
 * item is then drawn with GridItem or RowItem.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import app.lists.ItemKeyLambda

class LazyListContent2(
    private val items: List<ContentItem>,
    private val header: (ContentItem) -> Unit,
    private val itemContent: (ContentItem) -> Unit,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> invokeGridScope(p1 as LazyGridScope)
            else -> invokeListScope(p1 as LazyListScope)
        }
    }

    private fun invokeListScope(listScope: LazyListScope) {
        listScope.items(items, key = ItemKeyLambda(2, header)) { item ->
            RowItem(item, header, itemContent)
        }
    }

    private fun invokeGridScope(gridScope: LazyGridScope) {
        gridScope.items(items, key = ItemKeyLambda(1, header)) { item ->
            GridItem(item, header, itemContent)
        }
    }
}
