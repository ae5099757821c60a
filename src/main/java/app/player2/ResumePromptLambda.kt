/*
 * Composables for resuming saved playback. One states where playback stopped and, when the length
 * is known, shows a progress bar. The other offers resume and restart buttons and leaves both
 * actions to the caller's callbacks.
 */
package app.player2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import app.theme.AppColors.textPrimary as TextPrimary
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity

/**
 * Prompt exibido quando existe um progresso gravado para o conteúdo:
 * mostra onde o usuário parou e, se a duração é conhecida, a barra de progresso.
 */
@Composable
fun ResumePrompt(
    activity: PlayerActivity,
    entry: WatchEntry
) {
    val pos = activity.formatDuration(entry.positionMs)
    // A durationMs of zero or less means the length is unknown, so the suffix is empty and the
    // sentence ends right after the position.
    val dur = if (entry.durationMs > 0) " de ${activity.formatDuration(entry.durationMs)}" else ""
    Text("Você parou em $pos$dur.", color = TextPrimary.copy(alpha = 0.85f), fontSize = 14.sp)
    // This uses the same positive-duration check as the suffix, so the bar never appears without a
    // known length. Its value comes from entry.progress.
    if (entry.durationMs > 0) {
        ProgressLine(
            entry.progress,
            Modifier.padding(top = 10.dp).fillMaxWidth(),
            5
        )
    }
}

/**
 * Escolhe entre retomar na posição salva ou assistir do começo.
 */
@Composable
fun ResumePromptButtons(
    activity: PlayerActivity,
    entry: WatchEntry,
    onResume: () -> Unit,
    onRestart: () -> Unit
) {
    // The primary button repeats the saved position in its label, so the resume choice shows
    // exactly where playback will continue.
    ContinueButton(
        label = "Continuar de ${activity.formatDuration(entry.positionMs)}",
        icon = Icons.Filled.PlayArrow,
        primary = true,
        onClick = onResume
    )
    ContinueButton(label = "Do início", icon = Icons.Filled.Replay, onClick = onRestart)
}
