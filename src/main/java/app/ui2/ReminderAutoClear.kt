/*
 * Clears a shown reminder once the wait ends.
 */
package app.ui2

import com.up10.iptv.data.Reminders
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class ReminderAutoClear(
    private val reminderState: MutableState<Reminders.Item?>
) {
    // Esconde o lembrete exibido depois de dois minutos
    suspend fun run() {
        // The check happens once, at the start. If the coroutine is cancelled during the delay,
        // the reminder stays shown.
        if (reminderState.value != null) {
            delay(120_000)
            reminderState.value = null
        }
    }

}
