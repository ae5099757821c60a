/*
 * Cards and small pieces PlayerScreen draws its prompts with: OverlayCard (the glass dialog with
 * an icon, title, subtitle, body and actions), RecomposeEvery (a clock tick), frosted (the glass
 * background) and the action rows of the recording prompts (recordings area: their buttons close
 * the card until that area comes in).
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Stop
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.GlassDialog
import app.player2.startRecording
import app.player2.stopRecording
import app.ui.components.DialogButton
import app.ui2.glassSurface
import com.up10.iptv.data.Program
import com.up10.iptv.rec.Recording
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

@Composable
fun OverlayCard(
    onDismiss: () -> Unit,
    title: String,
    icon: ImageVector,
    accent: Color,
    subtitle: String? = null,
    width: Dp = 460.dp,
    body: @Composable () -> Unit,
    actions: @Composable () -> Unit = {},
) = GlassDialog(onDismiss, title, icon, accent, subtitle, width, body) { Row { actions() } }

/** Recomposes the caller every [periodMs]. */
@Composable
@NonRestartableComposable
fun RecomposeEvery(periodMs: Long) {
    val tick = remember { mutableLongStateOf(0L) }
    LaunchedEffect(periodMs) {
        while (true) {
            delay(periodMs)
            tick.longValue++
        }
    }
    tick.longValue
}

/** Frosted glass background in [shape] at [alpha]. */
fun Modifier.frosted(shape: Shape, alpha: Float): Modifier = glassSurface(shape, alpha)

/**
 * Buttons of the record prompt: "parar" stops the channel's recording (what was written stays in
 * Gravações) or keeps it going; "gravar" records the channel from now, [program] until its end.
 */
@Composable
fun RecordPromptActions(mode: String, recording: Recording?, focusRequester: FocusRequester, activity: PlayerActivity, onDismiss: () -> Unit, program: Program?) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        if (mode == "parar") {
            DialogButton("Parar gravação", Icons.Filled.Stop, primary = true, modifier = Modifier.focusRequester(focusRequester)) {
                onDismiss(); activity.stopRecording()
            }
            DialogButton("Continuar gravando", Icons.Filled.FiberManualRecord, onClick = onDismiss)
        } else {
            DialogButton("Sim, gravar", Icons.Filled.FiberManualRecord, primary = true, modifier = Modifier.focusRequester(focusRequester)) {
                onDismiss(); activity.currentChannel()?.let { activity.startRecording(it, program, null) }
            }
            DialogButton("Não", Icons.Filled.Close, onClick = onDismiss)
        }
    }
}

/** Leaving the player while a recording runs: leave anyway, or stay. */
@Composable
fun ExitRecordingActions(activity: PlayerActivity, recording: Recording?, onConfirm: () -> Unit) {
    DialogButton("Sair mesmo assim", Icons.Filled.ExitToApp, primary = true) { activity.cancelPendingExit(); onConfirm() }
    DialogButton("Ficar", Icons.Filled.Close) { activity.cancelPendingExit() }
}
