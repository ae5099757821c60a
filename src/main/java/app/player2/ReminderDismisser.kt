/*
 * If a reminder is showing at launch, clears audioTrackState after 60 s, whatever it holds by
 * then.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ReminderDismisser(private val activity: PlayerActivity) {
    suspend fun CoroutineScope.dismiss() { if (activity.getCurrentReminder() != null) { delay(60_000); activity.audioTrackState.value = null } }
}
