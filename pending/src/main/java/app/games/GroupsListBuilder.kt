/*
 * Fills a lazy column. For each group, in the map's insertion order, it adds a header item keyed
 * "h-" plus the group key, then one item per game. When any games have no channel it ends with a
 * "sem-canal" item. kind picks between two variants that differ only in the selector numbers
 * passed to the helper classes and the header, item and footer content. Keys must be unique across
 * the whole list, because a lazy column throws on duplicate keys.
 */
package app.games

import androidx.compose.foundation.lazy.LazyListScope
import app.ui2.GameListItemContent
import app.ui2.KeySelector
import app.ui2.ListIndexFunction
import com.up10.iptv.actions.ContentSlotLambda
import com.up10.iptv.actions.IndexedContentType
import com.up10.iptv.data.Game

/**
 * Conteúdo da LazyColumn: um cabeçalho e a lista de jogos para cada grupo,
 * e no fim o item "sem-canal" quando há jogos sem canal.
 */
class GroupsListBuilder(
    private val groups: LinkedHashMap<String, List<Game>>,
    private val semChannelCount: Int,
    private val onFirst: (Game) -> Unit,
    private val onSecond: (Game) -> Unit,
    private val expanded: Boolean,
    private val onToggle: () -> Unit,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Only 0 is told apart; every other value takes the second variant.
        when (kind) {
            0 -> {
                groups.forEach { (key, games) ->
                    lazyColumn.item(key = "h-" + key, content = ContentSlotLambda(key, 3))
                    // Key, content type and content are all computed per index from the same games
                    // list, so all three must get that list.
                    lazyColumn.items(
                        count = games.size,
                        key = ListIndexFunction(KeySelector(9), 7, games),
                        contentType = IndexedContentType(8, games),
                        itemContent = GameListItemContent(games, onFirst, onSecond, 3),
                    )
                }
                // A zero or negative count adds no footer.
                if (semChannelCount > 0) {
                    lazyColumn.item(
                        key = "sem-canal",
                        content = NoChannelItem(semChannelCount, 1, onToggle, expanded),
                    )
                }
            }
            else -> {
                // This has the same shape as the branch above, with the other set of selectors.
                groups.forEach { (key, games) ->
                    lazyColumn.item(key = "h-" + key, content = ContentSlotLambda(key, 2))
                    lazyColumn.items(
                        count = games.size,
                        key = ListIndexFunction(KeySelector(8), 5, games),
                        contentType = IndexedContentType(6, games),
                        itemContent = GameListItemContent(games, onFirst, onSecond, 2),
                    )
                }
                if (semChannelCount > 0) {
                    lazyColumn.item(
                        key = "sem-canal",
                        content = NoChannelItem(semChannelCount, 0, onToggle, expanded),
                    )
                }
            }
        }
    }
}
