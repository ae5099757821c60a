/*
 * The key of the catalogue source in use (server or list). Screens read it so that a switch of
 * source reloads what they hold.
 */
package app.state

import androidx.compose.runtime.mutableStateOf

object SourceState {
    val activeKey = mutableStateOf<String?>(null)
}
