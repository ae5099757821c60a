/*
 * One class serves two callbacks, chosen by index: 0 fills a lazy list with one AiListContent per
 * category, and any other index passes a search string to the view model.
 */
package app.epg

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.up10.iptv.actions.AiListContent

/**
 * Lambdas da lista de categorias: conteúdo da LazyRow (índice 0) e filtro por texto (demais).
 */
class GuideListLambda(
    private val vm: LiveViewModel,
    private val index: Int
) : (Any) -> Unit {
    /**
     * Callers must pass a LazyListScope for index 0 and a String otherwise; any other argument
     * type makes the cast throw.
     */
    override fun invoke(p1: Any) {
        when (index) {
            0 -> {
                val scope = p1 as LazyListScope
                val list = vm.categories
                scope.items(list) { item -> AiListContent(item, vm) }
            }
            else -> {
                val query = p1 as String
                vm.setSearchQuery(query)
            }
        }
    }
}
