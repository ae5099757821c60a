/*
 * Renders the body of the dialog that asks whether to stop an ongoing recording: a fixed-width
 * panel with a title, a note naming the stream, and two pill buttons side by side. The stop button
 * is wrapped in a Box that carries [recorder], so callers can move focus straight to it. Its click
 * handler is a PendingAction built from the stream, both state flags, [stopper] and the value 5.
 * The continue button only runs [onContinue]. Any change to the flags comes through that handler,
 * not through this function.
 */
package app.player2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.youtube.PendingAction
import app.components.pillButton
import app.theme.Palette
import app.widgets.ConfigSizedBox
import app.widgets.panelBackground
import com.up10.iptv.data.LiveStream

// Confirmação para parar uma gravação em andamento.
@Composable
fun RecordingDialogContent2(stream: LiveStream, recorder: FocusRequester, onContinue: () -> Unit,
                            stopped: MutableState<Boolean>, paused: MutableState<Boolean>, stopper: FocusRequester) {
    ConfigSizedBox { Column(Modifier.width(420.dp).panelBackground(RoundedCornerShape(28.dp), 0.94f).padding(26.dp)) {
        Text("Parar a gravação?", color = Palette.textPrimary, fontSize = 22.sp, fontWeight = R0.k_2.r)
        Text("${stream.name} · o que já foi gravado fica salvo em Gravações", Modifier.padding(top = 4.dp),
            color = Palette.textSecondary, fontSize = 13.sp)
        Spacer(Modifier.height(20.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Box(Modifier.focusRequester(recorder)) {
                pillButton(label = "Parar gravação", icon = a.a_2.B(), color = Palette.accent,
                    onClick = remember(stream) { PendingAction(stream, stopped, paused, stopper, 5) })
            }
            pillButton(label = "Continuar gravando", icon = p6.l_2.m(), onClick = onContinue)
        }
    } }
}
