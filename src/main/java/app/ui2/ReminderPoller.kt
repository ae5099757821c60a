/*
 * Loops forever, every five seconds: while the shared reminder state is empty, it asks Reminders
 * for an item due at the current time, shows it and marks it notified.
 */
package app.ui2

import com.up10.iptv.data.Reminders
import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState

class ReminderPoller(
    private val reminderState: MutableState<Reminders.Item?>
) {
    // Enquanto nenhum lembrete está na tela, procura um que já venceu a cada 5 s
    suspend fun run() {
        // The loop has no exit of its own and ends only when the calling coroutine is cancelled
        // during delay.
        while (true) {
            if (reminderState.value == null) {
                val item = Reminders.due(System.currentTimeMillis())
                if (item != null) {
                    // The state is set before markNotified, so a shown item stops further polling
                    // until something clears it.
                    reminderState.value = item
                    Reminders.markNotified(item)
                }
            }
            delay(5_000)
        }
    }
}
