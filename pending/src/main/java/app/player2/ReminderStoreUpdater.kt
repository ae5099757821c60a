/*
 * Passes the held store and index to A.H_2.j. A null index throws NullPointerException before that
 * call.
 */
package app.player2

import kotlinx.coroutines.CoroutineScope

class ReminderStoreUpdater(private val reminderStore: A.H_2, private val index: Int?) {

    // Leva o estado até a posição [index].
    suspend fun CoroutineScope.update() {
        A.H_2.j(this@ReminderStoreUpdater.reminderStore, index!!)
    }
}
