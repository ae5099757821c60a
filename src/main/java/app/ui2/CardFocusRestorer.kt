/*
 * Tries, over up to twelve frames, to put focus back on a card registered in a CardFocusTracker,
 * and gives up as soon as scrolling is seen.
 */
package app.ui2

import androidx.compose.runtime.withFrameNanos

internal suspend fun restoreFocus(tracker: CardFocusTracker) {
    repeat(12) {
        withFrameNanos { }
        if (tracker.isScrolling.value) return
        val focusedKey = tracker.focusedKey
        val row = focusedKey?.substringBefore('|')
        // Card focado, senão um card da mesma linha, senão o primeiro card da linha ou de qualquer linha
        val target = focusedKey?.let { tracker.cardsByKey[it] }
            ?: tracker.cardsByKey.entries.firstOrNull { it.key.substringBefore('|') == row }?.value
            ?: tracker.focusedRow?.let { tracker.firstCardByRow[it] }
            ?: tracker.firstCardByRow.values.firstOrNull()
        // A successful request does not end the loop; the loop waits one more frame and stops only
        // if scrolling has started.
        if (target != null && runCatching { target.requestFocus() }.isSuccess) {
            withFrameNanos { }
            if (tracker.isScrolling.value) return
        }
    }
}
