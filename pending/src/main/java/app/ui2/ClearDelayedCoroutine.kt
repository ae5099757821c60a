/*
 * Clears SelectionState.state three seconds after a non-null pair arrives.
 */
package app.ui2

import kotlinx.coroutines.delay

private suspend fun clearDelayed(pair: Pair<*, *>?) {
    if (pair != null) {
        delay(3000L)
        SelectionState.state.value = null
    }
}
