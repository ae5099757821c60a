/*
 * Each minute, refreshes live games and publishes the favourite matches whose score changed as
 * favMatchIds, clearing it again eight seconds later in a child coroutine.
 */
package app.games

import com.up10.iptv.data.GamesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Loop de atualização ao vivo (1 min). */
internal suspend fun CoroutineScope.refreshLiveGamesLoop() {
    while (true) {
        delay(60_000)
        // Failures become an empty set, leaving state unchanged.
        val changed = runCatching { GamesRepository.refreshLive() }
            .getOrDefault(emptySet())
        if (changed.isNotEmpty()) {
            GamesFilterState.favMatchIds.value = changed
            launch { resetStateAfterDelay() }
        }
    }
}
