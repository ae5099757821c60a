/*
 * Fills a LazyListScope with one row per element of items. It pairs a key function and a
 * content-type function, both built over the same list, with an ItemRenderer that draws each row.
 * Variant picks which set of codes those helpers and the renderer receive.
 */
package app.games

import androidx.compose.foundation.lazy.LazyListScope
import app.ui2.ListIndexFunction
import app.ui2.SelectorLambda
import com.up10.iptv.actions.ListKeyLambda

class LazyListBuilder(
    val onSelect: Function1<*, *>,
    val items: List<*>,
    val variant: Int
) : Function1<Any?, Any?> {
    override fun invoke(scopeArg: Any?): Any? {
        val variant = this.variant
        val scope = scopeArg as LazyListScope
        when (variant) {
            0 -> {
                val selector = SelectorLambda(11)
                val items = this.items
                val size = items.size
                val key = ListIndexFunction(selector, 6, items)
                val contentType = ListKeyLambda(7, items)
                val itemRenderer = ItemRenderer(onSelect, items, 0)
                // The count comes from items.size, so the renderer only ever sees indices 0 until
                // size. Whatever the key lambda returns must be distinct per row, because
                // LazyListScope rejects duplicate keys.
                scope.items(size, key, contentType, Z.f_2(-632812321, itemRenderer, true))
                return Unit
            }
            else -> {
                val selector = SelectorLambda(13)
                val items = this.items
                val size = items.size
                val key = ListIndexFunction(selector, 9, items)
                val contentType = ListKeyLambda(10, items)
                // Any variant other than 0 lands here and hands ItemRenderer variant 1.
                val itemRenderer = ItemRenderer(onSelect, items, 1)
                scope.items(size, key, contentType, Z.f_2(-632812321, itemRenderer, true))
                return Unit
            }
        }
    }
}
