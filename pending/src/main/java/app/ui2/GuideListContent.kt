/*
 * Builds the guide's lazy list: an optional featured slot, then a shortcuts row, then one item for
 * each non-empty content row, up to visibleRowCount rows. While it adds rows, it records in
 * rowIndexMap the list position where each row index landed, so other code can turn a row index
 * into a list index. Instances are passed where a LazyListScope builder lambda is expected. Most
 * fields are only handed on to GuideRowContent for each row.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class GuideListContent(
    private val featuredContent: (@Composable () -> Unit)?,
    private val rows: List<ContentRow>,
    private val compact: Boolean,
    private val onItemClick: () -> Unit,
    private val onItemLongClick: () -> Unit,
    private val shortcutAction: (Any?) -> Unit,
    private val visibleRowCount: MutableIntState,
    private val rowIndexMap: MutableMap<Int, Int>,
    private val selectedRow: MutableIntState,
    private val rowController: w.d_2,
    private val onSelect: (Any?) -> Unit,
    private val labels: Map<*, *>,
    private val ids: Map<*, *>,
    private val rowKeys: Array<String>,
    private val timestamps: LongArray,
    private val scope: CoroutineScope,
    private val extras: Map<*, *>,
    private val isWide: Boolean,
    private val cardHeight: Float,
    private val onPlay: (Any?) -> Unit,
    private val onInfo: (Any?) -> Unit,
    private val onFavorite: (Any?) -> Unit,
    private val hoverState: MutableState<*>,
    private val focusedSnapshot: MutableState<*>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        val featured = featuredContent
        // Posição na lista: o destaque (se houver) e os atalhos vêm antes das fileiras
        var listIndex = (if (featured != null) 1 else 0) + 1
        if (featured != null) {
            listScope.item(key = "destaque") {
                ScreenSlotLambda(compact, featured).Content(this)
            }
        }
        listScope.item(key = "atalhos") {
            ShortcutsRowContent(rows, onItemClick, onItemLongClick, shortcutAction, 0).Content(this)
        }
        // Rows past visibleRowCount are never emitted. Empty rows are skipped: they take no
        // position and get no map entry.
        rows.take(visibleRowCount.intValue).forEachIndexed { index, row ->
            if (row.items.isNotEmpty()) {
                rowIndexMap[index] = listIndex
                // The key joins the index and the title, so a row keeps its list identity and item
                // state while both stay the same.
                listScope.item(key = "fileira-" + index + "-" + row.title) {
                    GuideRowContent(
                        compact, index, row, selectedRow, rowController, shortcutAction, onSelect, labels, ids,
                        rowKeys, timestamps, scope, rows, extras, isWide, cardHeight, onPlay, onInfo, onFavorite,
                        hoverState, focusedSnapshot
                    ).Content(this)
                }
                // This only advances for rows that were emitted, which keeps the map in step with
                // real list positions.
                listIndex += 1
            }
        }
    }
}
