/*
 * Draws the portrait player overlay. Over the 16:9 video area it places a picture-in-picture
 * button and a fullscreen toggle. Below that it shows a scrolling panel with the channel logo, the
 * current programme, its progress, status chips, control buttons and the programme guide. The
 * class is built from the programme list, one time snapshot, the stream and the recording flag,
 * then invoked inside a BoxWithConstraints so the video height can come from the available width.
 * Every action goes to the PlayerActivity, except favourites, which go to the app settings.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.ui.player.PlayerActivity
import controls.ControlButton
import overlay.PipButton
import theme.PanelBackground
import theme.TextPrimary
import theme.TextSecondary
import util.formatDuration

/**
 * Holds the inputs for one overlay render; nowMs is the single instant behind every live check,
 * progress fraction and remaining-time label, so these all agree with each other.
 */
internal class PlayerOverlayContent3(
    private val activity: PlayerActivity,
    private val programs: List<Program>,
    private val nowMs: Long,
    private val stream: LiveStream,
    private val recording: Boolean
) {
    /**
     * Needs the BoxWithConstraintsScope receiver for maxWidth, which sizes the video area, and for
     * align, which pins the buttons to the top end.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            // Height of the 16:9 video area; the info panel starts below it
            val boxHeight = maxWidth * 9f / 16f
            // The PiP button is left out entirely on devices where the activity reports no
            // picture-in-picture support.
            if (activity.isPipSupported()) {
                PipButton(
                    false,
                    Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 8.dp),
                    {
                        // After an 80 ms delay it switches to fullscreen first and only then
                        // enters picture-in-picture.
                        activity.runDelayed({
                            activity.setFullscreen(true, true)
                            activity.enterPip()
                        }, 80L)
                    }
                )
            }
            Text(
                "⛶",
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = maxOf(boxHeight - 42.dp, 0.dp), end = 8.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.45f), RectangleShape)
                    .clickable { activity.toggleFullscreen() }
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = Color.White,
                fontSize = 20.sp
            )
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(top = boxHeight)
                    .background(PanelBackground, RectangleShape)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 14.dp)
            ) {
                // Takes the first programme in list order that is live at nowMs, or null when none
                // is live.
                val programOrNull = programs.firstOrNull { it.isLive(nowMs) }
                val programOrNull2 = programs.firstOrNull {
                    // Picks the first programme that starts at or after the current one's end, and
                    // is not the current one. With no live programme, nowMs is the threshold
                    // instead. For example, if the current programme runs 20:00–21:00, a programme
                    // starting at 21:00 qualifies and one starting at 20:30 does not.
                    !(it.startMs < (programOrNull?.endMs ?: nowMs) || it === programOrNull)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .size(62.dp, 40.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(Color(0xFF161D2D), RectangleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        AsyncImage(
                            model = stream.icon,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().padding(4.dp)
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f, true)) {
                        // When stream.num is null, the label falls back to the 1-based channel
                        // index, so index 0 shows as "1 · name".
                        Text(
                            "${stream.num ?: (activity.channelIndex.intValue + 1)} · ${stream.name}",
                            color = TextSecondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // Shows the channel name again when no programme is live.
                        Text(
                            programOrNull?.title ?: stream.name,
                            color = TextPrimary,
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // The favourite key is "live:" plus the stream id, and the toggle below must
                    // use the same key. The star is filled and gold only while isFav holds.
                    val isFav = IptvApp.instance.settings.isFav("live:" + stream.streamId)
                    Text(
                        if (isFav) "★" else "☆",
                        Modifier
                            .clip(CircleShape)
                            .clickable { IptvApp.instance.settings.toggleFav("live:" + stream.streamId) }
                            .padding(horizontal = 8.dp),
                        color = if (isFav) Color(0xFFFFD36B) else TextSecondary,
                        fontSize = 26.sp
                    )
                }
                // The progress bar and remaining time appear only while a programme is live, which
                // also makes programOrNull non-null inside this block.
                if (programOrNull != null) {
                    Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            Modifier
                                .weight(1f, true)
                                .height(4.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(Color.White.copy(alpha = 0.15f), RectangleShape),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The red fill's width fraction comes from the programme's progress at
                            // nowMs, drawn over the faint full-width track.
                            Box(
                                Modifier
                                    .fillMaxHeight(1f)
                                    .fillMaxWidth(programOrNull.progress(nowMs))
                                    .background(Color(0xFFE53935), RectangleShape)
                            )
                        }
                        Text(
                            "  termina em " + formatDuration(programOrNull.endMs - nowMs),
                            color = TextPrimary.copy(alpha = 0.8f),
                            fontSize = 12.sp,
                            maxLines = 1
                        )
                    }
                }
                Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // titleState takes priority over fallbackMessage; no chip is drawn when both
                    // are null.
                    val message = activity.titleState.value ?: activity.fallbackMessage.value
                    if (message != null) {
                        activity.DrawTitleText(message, Color.White, Color.Transparent, Color.White.copy(alpha = 0.5f))
                        Spacer(Modifier.width(6.dp))
                    }
                    // The signal count chip and the "Sinais" button further down share the same
                    // rule: they appear only when more than one channel source exists.
                    if (activity.channels.size > 1) {
                        activity.DrawTitleText(
                            "📶 " + activity.channels.size + " sinais",
                            Color.White,
                            Color.Transparent,
                            Color.White.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.width(6.dp))
                    }
                    if (recording) {
                        activity.DrawTitleText("● REC", Color.White, Color(0xFFB71C1C), Color.Transparent)
                        Spacer(Modifier.width(6.dp))
                    }
                    // The "A seguir" line is dropped when no following programme was found.
                    if (programOrNull2 != null) {
                        Text(
                            "A seguir: " + programOrNull2.title,
                            color = TextSecondary,
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                Row(
                    Modifier.fillMaxWidth(1f).padding(top = 14.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    ControlButton(q3.a_2.o(), "Canal", onClick = { activity.previousChannel() })
                    ControlButton(p6.d_2.w(), "Canal", onClick = { activity.nextChannel() })
                    ControlButton(app.movies.A_2.s(), "Canais", onClick = { activity.showChannelPickerFromActivity() })
                    if (activity.channels.size > 1) {
                        ControlButton(o4.a_2.s(), "Sinais", onClick = { activity.showSignalPicker() })
                    }
                    // The "Anterior" button shows only while upcomingChannel is set.
                    if (activity.upcomingChannel != null) {
                        ControlButton(a4.d_2.q(), "Anterior", onClick = { activity.switchToPreviousChannel() })
                    }
                    // The recording flag picks the icon, the label, the third argument and whether
                    // the click stops or starts recording.
                    ControlButton(
                        if (recording) a4.d_2.t() else p6.l_2.m(),
                        if (recording) "Parar" else "Gravar",
                        recording,
                        onClick = { if (recording) activity.stopRecording() else activity.startRecording() }
                    )
                    ControlButton(
                        com.google.android.gms.internal.cast.n_2.y(),
                        "Legenda",
                        onClick = { activity.showSubtitlePickerFromActivity() }
                    )
                    // The voice-search button is offered only in landscape.
                    if (activity.isLandscape()) {
                        ControlButton(p6.l_2.p(), "Falar", onClick = { activity.openVoiceSearch() })
                    }
                }
                // The time-shift control bar is drawn only when the activity reports that pausing
                // live TV is possible.
                if (activity.canPauseTv()) {
                    activity.ControlBar(nowMs, true, true)
                }
                Text(
                    "Programação",
                    Modifier.padding(top = 16.dp, bottom = 6.dp),
                    color = TextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // When the list is empty, this message is shown and the loop below draws nothing.
                if (programs.isEmpty()) {
                    Text("Sem informação de programação", color = TextSecondary, fontSize = 14.sp)
                }
                // The guide lists at most the first ten programmes.
                for (program in programs.take(10)) {
                    // A programme is marked current only when it is live, an archive exists for
                    // the stream and playback is not at the live edge.
                    val isCurrent = program.isLive(nowMs) && activity.isArchiveAvailable(stream) && !activity.isPlayingLive()
                    activity.ProgramItem(stream, program, nowMs, isCurrent)
                }
            }
        }
    }
}
