/*
 * Renders the "sem-canal" row by passing the current enabled flag, the missing-game count and the
 * remembered AiStateResetter to hiddenGamesToggle.
 */
package app.games

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.up10.iptv.actions.AiStateResetter

/** Item composable para o item "sem-canal". */
@Composable
internal fun LazyItemScope.ToggleHeaderItem(missingCount: Int, enabledState: R.i0_2<Boolean>) {
    val enabled = enabledState.value
    // Kept across recompositions; rebuilt only when enabledState changes.
    val onToggle = remember(enabledState) { AiStateResetter(29, enabledState) }
    hiddenGamesToggle(missingCount, enabled, onToggle)
}
