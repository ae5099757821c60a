/*
 * Loops forever inside the launching scope, so it stops only on cancellation, which delay
 * observes. A due reminder is written to audioTrackState and marked notified right away.
 */
package app.player2

import com.up10.iptv.data.Reminders
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ReminderPoller(private val activity: PlayerActivity) {

    /** A cada 5 s, exibe o próximo lembrete vencido quando nenhum está na tela. */
    suspend fun CoroutineScope.poll() {
        while (true) {
            if (this@ReminderPoller.activity.getCurrentReminder() == null) {
                Reminders.due(System.currentTimeMillis())?.let { r -> this@ReminderPoller.activity.audioTrackState.value = r; Reminders.markNotified(r) }
            }
            delay(5_000)
        }
    }
}
