/*
 * Focus of a grid of cards: the requester of the card that last had focus, so a grid that is
 * drawn again (or entered with the remote) puts focus back on that card.
 */
package focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

@Stable
class GridFocus {
    /** Índice do card que teve o foco por último. */
    val focusedIndex = mutableIntStateOf(0)
    private val requesters = HashMap<Int, FocusRequester>()

    fun requester(index: Int): FocusRequester = requesters.getOrPut(index) { FocusRequester() }

    /** Põe o foco de volta no último card focado (se ele está na tela). */
    fun restore() {
        runCatching { requesters[focusedIndex.intValue]?.requestFocus() }
    }
}

@Composable
fun rememberGridFocus(): GridFocus = remember { GridFocus() }
