/*
 * A suspending action that reads the selected tab when it runs and forces a refresh of the
 * matching repository feed.
 */
package app.games

import androidx.compose.runtime.MutableIntState
import com.up10.iptv.data.GamesRepository
import kotlinx.coroutines.CoroutineScope

/** Refreshes the repository data that belongs to the selected tab. */
class RefreshGamesContinuation(
    private val selectedTab: MutableIntState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The tab index is read at call time, so a tab change before the call is honoured.
        when (selectedTab.intValue) {
            2 -> {
                GamesRepository.refreshFights(true)
            }

            3 -> {
                GamesRepository.refreshBrasileirao(true)
            }

            else -> {
                // Tabs 0 and 1, and any other index, use the general refresh.
                GamesRepository.refresh(true)
            }
        }
    }
}
