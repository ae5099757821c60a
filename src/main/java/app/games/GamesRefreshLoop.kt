/*
 * Refreshes the games repository immediately, then every ten minutes, until the calling coroutine
 * is cancelled.
 */
package app.games

import com.up10.iptv.data.GamesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Loop de refresh principal a cada 10 minutos. */
internal suspend fun CoroutineScope.refreshGamesLoop() {
    while (true) {
        GamesRepository.refresh()
        delay(10 * 60_000L)
    }
}
