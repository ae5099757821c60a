/*
 * Draws one horizontal row of game cards as a lazy-list item. Every card takes one equal weight
 * share of the width, and a trailing weighted spacer keeps short rows' cards as wide as in full
 * rows. Each card gets a callback that starts playback of a picked stream with the shared channel
 * list and context, plus the caller's selection handler.
 */
package app.games

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.up10.iptv.data.Game
import com.up10.iptv.data.LiveStream

/**
 * One row of game cards. When the row holds fewer games than [rowLimit],
 * an empty spacer fills the remaining width.
 */
class GameRowsItem(
    private val games: List<Game>,
    private val rowLimit: Int,
    private val channelList: ArrayList<Any>,
    private val context: Context,
    private val onGameSelected: (Any) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(item: LazyItemScope) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each card takes one weight share, so a full row of n cards splits the width into n
            // equal parts, with 12 dp gaps between them.
            games.forEach { game ->
                // Remembered while the channel list and context stay the same.
                val callback = remember(channelList, context) {
                    { from: LiveStream ->
                        launchPlayer(
                            channelList,
                            context,
                            from,
                        )
                    }
                }
                // The callback is keyed only on the channel list and context, not on the game, so
                // every card in the row gets the same launcher.
                GameCard(
                    game = game,
                    options = callback,
                    onChannels = onGameSelected,
                    modifier = Modifier.weight(1f),
                )
            }
            // Placeholder to align when < limit; invisible
            if (games.size < rowLimit) {
                // The spacer counts as one share per missing card: with rowLimit 3 and 1 game there
                // are three shares, so each card is a third wide, as in a full row.
                Spacer(Modifier.weight((rowLimit - games.size).toFloat()))
            }
        }
    }
}
