/*
 * Picks an extra refresh from the state's f() value: 3 refreshes Brasileirão, 2 refreshes fights,
 * other values do nothing.
 */
package app.games

import androidx.compose.runtime.MutableIntState
import com.up10.iptv.data.GamesRepository
import kotlinx.coroutines.CoroutineScope

/** Refresh extra de brasileirão (valor 3) ou de lutas (valor 2) conforme o estado. */
internal suspend fun CoroutineScope.refreshSportTask(state: MutableIntState) {
    if ((state as MutableIntState).intValue == 3) { GamesRepository.refreshBrasileirao() }
    if ((state as MutableIntState).intValue == 2) { GamesRepository.refreshFights() }
}
