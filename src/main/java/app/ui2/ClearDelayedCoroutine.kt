/*
 * Clears SelectionState.state three seconds after a non-null pair arrives.
 */
package app.ui2

import kotlinx.coroutines.delay

internal suspend fun clearDelayed(pair: Pair<*, *>?) {
    if (pair != null) {
        delay(3000L)
        SelectionState.appLogs.value = null
    }
}
