/*
 * Builds the Compose content for the "record now?" dialog and the scrolling channel guide list.
 * RecordingDialog wraps the private dialog body in PlayerTheme. The body reads the program from
 * programState and the clock from nowMs, and reports choices back through callbacks and shared
 * MutableState flags owned by the caller. ChannelGuideList hands a ChannelListController, focus
 * requesters and the selected-program state to channelGuideItems, which fills a LazyColumn.
 */
package app.player2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.guide.ChannelGuide
import app.guide.channelGuideItems
import app.theme.NfMuted
import app.theme.NfText
import app.theme.Red
import app.ui2.PlayerButton
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.ui.player.ChannelListController
import com.up10.iptv.ui.player.PlayerTheme
import com.up10.iptv.ui.player.ProgressLine
import com.up10.iptv.ui.player.formatTime
import com.up10.iptv.ui.player.glassBackground

/**
 * Passes every argument through unchanged, so the dialog body always renders inside PlayerTheme.
 */
@Composable
fun RecordingDialog(
    stream: LiveStream,
    programState: MutableState<Program?>,
    nowMs: Long,
    focusRequester: FocusRequester,
    onDismiss: () -> Unit,
    onRecord: (LiveStream) -> Unit,
    showRecordDialog: MutableState<Boolean>,
    showOverlay: MutableState<Boolean>,
    controlsFocus: FocusRequester
) {
    PlayerTheme {
        RecordingDialogContent(
            stream,
            programState,
            nowMs,
            focusRequester,
            onDismiss,
            onRecord,
            showRecordDialog,
            showOverlay,
            controlsFocus
        )
    }
}

@Composable
private fun RecordingDialogContent(
    stream: LiveStream,
    programState: MutableState<Program?>,
    nowMs: Long,
    focusRequester: FocusRequester,
    onDismiss: () -> Unit,
    onRecord: (LiveStream) -> Unit,
    showRecordDialog: MutableState<Boolean>,
    showOverlay: MutableState<Boolean>,
    controlsFocus: FocusRequester
) {
        Column(
        modifier = Modifier
        .width(440.dp)
        .glassBackground(RoundedCornerShape(28.dp), 0.94f)
        .padding(26.dp)
        ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
        modifier = Modifier
        .size(44.dp)
        .clip(CircleShape)
        .background(Red.copy(alpha = 0.18f)),
        contentAlignment = Alignment.Center
        ) {
        Text("●", color = Red, fontSize = 22.sp)
        }
        Spacer(Modifier.width(14.dp))
        Column {
        Text("Gravar agora?", color = NfText, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(stream.name, color = NfMuted, fontSize = 13.sp)
        }
        }
        Spacer(Modifier.height(16.dp))
        Column(
        modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(16.dp))
        .background(Color.White.copy(alpha = 0.06f))
        .padding(14.dp)
        ) {
        // The program is read from state on each composition, so a later program lookup that fills
        // programState updates the card without reopening the dialog.
        val current = programState.value
        Text(current?.title ?: "Programa atual", color = NfText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 2)
        // With a program, the line shows its start and end times and says the recording stops at
        // the program's end. Without one, it says the recording runs for 60 minutes.
        Text(
        current?.let {
        formatTime(it.startMs) + " – " +
        formatTime(it.endMs) + " · termina sozinha no fim do programa"
        } ?: "Sem EPG: grava por 60 minutos",
        modifier = Modifier.padding(top = 4.dp),
        color = NfMuted,
        fontSize = 12.sp
        )
        // The progress bar is drawn only when a program is known, using its progress at nowMs.
        if (current != null) {
        ProgressLine(current.progress(nowMs), Modifier.fillMaxWidth().padding(top = 8.dp), 4.dp, Red)
        }
        }
        Text(
        "Durante a gravação, evite assistir outro canal, filme ou série: a maioria dos planos permite só 1 conexão e o sinal pode travar. O canal gravado continua passando aqui normalmente.",
        modifier = Modifier.padding(top = 12.dp),
        color = NfMuted,
        fontSize = 12.sp,
        lineHeight = 17.sp
        )
        Spacer(Modifier.height(20.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The caller's focusRequester is attached to the box around the confirm button, so the
        // caller can put focus there when the dialog opens.
        Box(Modifier.focusRequester(focusRequester)) {
        PlayerButton(
        text = "Sim, gravar",
        icon = p6.l_2.m(),
        color = Red,
        onClick = {
        onRecord(stream)
        showRecordDialog.value = false
        showOverlay.value = false
        controlsFocus.requestFocus()
        }
        )
        }
        // The "Não" button only calls onDismiss and does not clear showRecordDialog itself, so the
        // caller's onDismiss must hide the dialog.
        PlayerButton(text = "Não", icon = a.a_2.B(), onClick = onDismiss)
        }
        }
        }

@Composable
fun ChannelGuideList(
    controller: ChannelListController,
    listState: LazyListState,
    scrollRequester: w.d_2,
    guide: ChannelGuide,
    nowMs: Long,
    context: Context,
    selectedProgram: MutableState<Program?>,
    listFocus: FocusRequester,
    itemFocus: FocusRequester
) {
    // Keying remember on controller keeps the same focus callback across recompositions and builds
    // a new one only when the controller instance changes.
    val onListFocus: (FocusState) -> Unit = remember(controller) { { controller.onListFocusChanged(it) } }
    // onListFocus is passed to a_2.b together with the full-width modifier, so focus changes on
    // the list reach controller.onListFocusChanged.
    LazyColumn(
        modifier = androidx.compose.ui.focus.a_2.b(v.c_2.c(Modifier).fillMaxWidth(), onListFocus),
        state = listState,
        contentPadding = PaddingValues(bottom = 24.dp)
    ) {
        // The rows come from channelGuideItems, which receives the scroll requester, both focus
        // requesters and selectedProgram as given here.
        channelGuideItems(scrollRequester, controller, guide, nowMs, listFocus, context, itemFocus, selectedProgram)
    }
}
