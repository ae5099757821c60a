/*
 * Waits eight seconds, then clears the shared filtered-games set to empty.
 */
package app.games

import kotlinx.coroutines.delay

/** Reseta o estado de jogos filtrados após 8s. */
internal suspend fun resetStateAfterDelay() {
    delay(8_000)
    GamesFilterState.favMatchIds.value = emptySet()
}
