/*
 * Fills a horizontal lazy row for one game in a fixed order. It may add a reminder item and the
 * "Passa em:" label, then always adds one item per recent channel. It may then add a "mais" item,
 * a choose item and a my-team item, each behind its own flag.
 */
package app.games

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.ui2.KeySelector
import app.ui2.ListIndexFunction
import com.up10.iptv.actions.AiDialogContent
import com.up10.iptv.actions.IndexedContentType
import com.up10.iptv.data.Game

/** Content of the LazyRow with the actions and channels of one game. */
class RecentGamesRowContent(
    private val showRecent: Boolean,
    private val hasPassa: Boolean,
    private val recentGames: List<Any?>,
    private val moreGames: List<Any?>,
    private val game: Game,
    private val onChoose: (Game) -> Unit,
    private val showMoreState: MutableState<Boolean>,
    private val onTeam: (Game) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        if (showRecent) {
            lazyRow.item(key = "lembrar", content = GameContent(game, 2))
        }
        // The label appears only with the reminder item and only when the game has Passa channels.
        if (showRecent && hasPassa) {
            lazyRow.item(key = "passa", content = PassaLabelItem)
        }
        // The key, content type and content for each index all read recentGames, so the three stay
        // in step.
        lazyRow.items(
            count = recentGames.size,
            key = ListIndexFunction(KeySelector(10), 8, recentGames),
            contentType = IndexedContentType(9, recentGames),
            itemContent = ChannelItemContent(recentGames, game, onChoose, 0),
        )
        // The state is read while the row's content is built, so changing it rebuilds the row. The
        // button shows only while the row is collapsed and there are more than two entries: 3
        // shows it, 2 does not.
        if (!showMoreState.value) {
            if (moreGames.size > 2) {
                lazyRow.item(key = "mais", content = AiDialogContent(moreGames, 2, showMoreState))
            }
        }
        if (game.channelsGuess) {
            lazyRow.item(key = "escolher", content = AiDialogContent(onTeam, 3, game))
        }
        // A name made only of spaces counts as blank, so it hides the item just as an empty name
        // does.
        if (!game.away.name.isBlank() && !hasPassa) {
            lazyRow.item(key = "meutime", content = GameContent(game, 3))
        }
    }
}
