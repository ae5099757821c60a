/*
 * Stores the last published name and flag; publishState also bumps zona on every call, so
 * identical repeats still show a change.
 */
package app.ui2

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

object SelectionState {
    val appLogs = mutableStateOf<Pair<String, Boolean>?>(null)
    val zona = mutableIntStateOf(0)

    fun publishState(name: String, value: Boolean) {
        appLogs.value = name to value
        zona.intValue += 1
    }
}
