/*
 * Maps "row|card" keys to focus requesters and remembers which card last had focus. When that card
 * leaves composition, it launches restoreFocus in scope to move focus to another registered card.
 * Register and unregister must get the same row and card strings so that their keys match.
 */
package app.ui2

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class CardFocusTracker(val scope: kotlinx.coroutines.CoroutineScope){
    val cardsByKey = LinkedHashMap<String, FocusRequester>()
    val firstCardByRow = LinkedHashMap<String, FocusRequester>()
    val isScrolling = mutableStateOf(false)
    var focusedRow: String? = null
    var focusedKey: String? = null
    var previousChangeNanos = 0L
    var lastChangeNanos = 0L

    fun setFocus(fileira: String, card: String) {
        focusedKey = "$fileira|$card"
        focusedRow = fileira
    }

    fun register(fileira: String, card: String, index: Int, fr: FocusRequester) {
        val key = "$fileira|$card"
        cardsByKey[key] = fr
        // Registra o primeiro card de cada linha, qualquer que seja o seu id
        if (index == 0) firstCardByRow[fileira] = fr
    }

    fun unregister(fileira: String, card: String, fr: FocusRequester) {
        val key = "$fileira|$card"
        // Removal is by identity, so disposing an old requester does not drop a newer one
        // registered under the same key.
        if (cardsByKey[key] === fr) cardsByKey -= key
        if (firstCardByRow[fileira] === fr) firstCardByRow -= fileira
        if (focusedKey == key) {
            lastChangeNanos = System.nanoTime()
            // O card focado saiu da composição: tenta devolver o foco a um card registrado.
            scope.launch {
                snapshotFlow { isScrolling.value }.first { !it }
                restoreFocus(this@CardFocusTracker)
            }
        }
    }
}
