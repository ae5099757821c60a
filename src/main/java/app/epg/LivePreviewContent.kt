/*
 * Draws the guide's live preview panel: a 16:9 video box on the left and an information column on
 * the right, placed in a Row inside a BoxWithConstraints so the box can be sized from the
 * constraints. The box picks one content in priority order: a platform item preview, a notice
 * while a recording is running, or a LivePlayer on the view model's preview stream, with a clock
 * overlay unless a platform item is set. The column shows either the platform item's details or,
 * for the given stream, its current or next programme, taken from the view model's cached
 * programme or looked up by time. State comes from the view model's observable values and from
 * IptvApp's recordings and favorites. The caller's nowMs drives every time-based text and progress
 * bar, and compact screens get a header row with icon, favourite and play buttons and a shorter
 * programme layout.
 */
package app.epg

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.up10.iptv.IptvApp
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.data.LiveStream
import app.iptv.home.LivePlayer
import app.format.formatDuration
import app.ui2.LiveClock
import app.ui2.LocalScreenConfig
import app.ui2.StatusBadge
import app.widgets.formatClock as formatTime
import app.ui2.scrim
import app.theme.AppColors.accent as AccentColor
import app.theme.AppColors.live as LiveRed
import app.theme.AppColors.surface as PanelColor
import app.theme.AppColors.textPrimary as TextPrimary
import app.theme.AppColors.textSecondary as TextSecondary

/**
 * Declared on BoxWithConstraintsScope so maxWidth and maxHeight can size the preview. When stream
 * is null and no platform item is set, the info column is left empty, while the box still renders
 * from the view model's own preview stream.
 */
@Composable
fun BoxWithConstraintsScope.LivePreviewContent(
    nowMs: Long,
    context: Context,
    stream: LiveStream?,
    viewModel: LiveViewModel
) {
    // 16:9 preview, limited by the available height and to 48 % of the width
    val previewWidth = minOf(maxHeight * 1.7777778f, maxWidth * 0.48f)
    // The preview box has a fixed computed width and the info column takes all remaining width
    // through weight(1f), with 24dp between them.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One shape is shared by shadow, clip and border so all three follow the same rounded
        // outline.
        val shape = RoundedCornerShape(20.dp)
        // Height comes from aspectRatio on the computed width. For example, maxHeight 400dp and
        // maxWidth 1280dp give min(711.1, 614.4) = 614.4dp wide and 345.6dp tall. A click anywhere
        // in the box asks the view model to open fullscreen with the caller's context.
        Box(
            modifier = Modifier
                .width(previewWidth)
                .aspectRatio(1.7777778f)
                .shadow(20.dp, shape)
                .clip(shape)
                .background(Color.Black)
                .border(1.dp, Color.White.copy(alpha = 0.14f), shape)
                .clickable { viewModel.openFullscreen(context) }
        ) {
            // The player uses previewStream from the view model, while the column below uses the
            // stream parameter, so the two can show different channels. It is read before the
            // branch even though only the player case uses it.
            val previewStream = viewModel.previewStream()
            val platformItem = viewModel.platformItem.value
            // Platform item wins over everything, then an active recording, then the preview
            // stream. If none applies, the box stays black apart from the clock.
            if (platformItem != null) {
                PlatformItemPreview(platformItem)
            } else if (IptvApp.recorder.recordings.any { it.status == RecStatus.RECORDING }) {
                // While any recording is active, no LivePlayer is composed at all, so the preview
                // never opens a second connection. The text explains that the preview is paused
                // during recording because most plans allow one connection.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(PanelColor)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "\u25cf GRAVANDO",
                        color = LiveRed,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        "Pr\u00e9via pausada durante a grava\u00e7\u00e3o para n\u00e3o travar o sinal (a maioria dos planos permite 1 conex\u00e3o).",
                        modifier = Modifier.padding(top = 6.dp),
                        color = TextSecondary,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
            } else if (previewStream != null) {
                // The URL is built by the view model's api from the preview stream. The icon and
                // stream id are passed along with it.
                LivePlayer(
                    viewModel.api.liveUrl(previewStream),
                    Modifier.fillMaxSize(),
                    previewStream.icon,
                    previewStream.streamId
                )
                // The overlay sits at the bottom over the player, drawn after it. The scrim lies
                // between the two paddings, so the outer 10dp stays transparent around it and the
                // inner padding keeps the text off the scrim's rounded edge.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .padding(10.dp)
                        .scrim(RoundedCornerShape(14.dp), 0.55f)
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null num becomes an empty string, leaving " · name". weight(1f) lets the
                    // name use the free width and ellipsize on one line, while the hint to its
                    // right keeps its full size.
                    Text(
                        "${previewStream.num ?: ""} \u00b7 ${previewStream.name}",
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Hint for the remote key that triggers the box's clickable, which opens
                    // fullscreen.
                    Text("OK = tela cheia", color = TextSecondary, fontSize = 11.sp)
                }
            }
            // Composed after the content so the clock draws on top. It appears over the player,
            // the recording notice and the empty box, but never over a platform item preview.
            if (viewModel.platformItem.value == null) {
                Row(modifier = Modifier.align(Alignment.TopStart).padding(10.dp)) {
                    LiveClock()
                }
            }
        }

        // Compact screens clip the column to its bounds and align it to the top instead of the
        // centre, so content taller than the panel is cut at the bottom rather than overflowing.
        val compact = LocalScreenConfig.current.isCompact
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .then(if (compact) Modifier.clipToBounds() else Modifier),
            verticalArrangement = if (compact) Arrangement.Top else Arrangement.Center
        ) {
            // Same priority as the preview box: a platform item replaces all stream and programme
            // details.
            val item = viewModel.platformItem.value
            if (item != null) {
                PlatformItemInfo(item, viewModel)
            } else if (stream != null) {
                // The channel header row, with logo, name, category and buttons, exists only in
                // compact mode. The wide layout shows no channel name in this column.
                if (compact) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AsyncImage(
                            model = stream.icon,
                            contentDescription = null,
                            modifier = Modifier
                                .size(if (compact) 44.dp else 64.dp, if (compact) 28.dp else 40.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(Color.White.copy(alpha = 0.08f)),
                            contentScale = ContentScale.Fit
                        )
                        Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                            Text(
                                "${stream.num ?: ""} \u00b7 ${stream.name}",
                                color = TextPrimary,
                                fontSize = if (compact) 13.sp else 17.sp,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // The category comes from the section at the selected index. getOrNull
                            // returns null when the index is out of range, for example index 5
                            // with three sections, and the line then shows empty text.
                            val section = viewModel.sections().getOrNull(viewModel.selectedSectionIndex.intValue)
                            Text(
                                section?.category?.name ?: "",
                                color = TextSecondary,
                                fontSize = 12.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        // Favourite state is read by the key LiveViewModel.favKey builds for the
                        // stream. It switches both the icon (filled or outline) and its tint.
                        val fav = IptvApp.library.isFav(LiveViewModel.favKey(stream))
                        SmallIconButton(
                            if (fav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            if (fav) LiveRed else TextPrimary,
                            { viewModel.toggleFavorite(stream) }
                        )
                        Spacer(Modifier.width(10.dp))
                        // Play opens the full player for the stream parameter with the caller's
                        // context, not for the preview stream.
                        SmallIconButton(
                            Icons.Filled.PlayArrow,
                            TextPrimary,
                            { viewModel.openPlayer(context, stream) }
                        )
                    }
                }

                // A cached programme that has already ended is looked up again
                val program = viewModel.currentProgram.value?.takeIf { it.endMs > nowMs }
                    ?: viewModel.programAt(stream.streamId, nowMs)
                // Null when neither the still-running cached programme nor the lookup at nowMs
                // yields one.
                if (program == null) {
                    Text(
                        "Sem informa\u00e7\u00e3o de programa\u00e7\u00e3o",
                        modifier = Modifier.padding(top = 14.dp),
                        color = TextSecondary,
                        fontSize = 13.sp
                    )
                } else {
                    // Computed once and used by both layouts. The recording check is keyed by
                    // stream id plus programme start, so it matches this specific airing.
                    val live = program.isLive(nowMs)
                    val recorded = IptvApp.recorder.isScheduled(stream.streamId, program.startMs)
                    // Wide layout: large title, duration with recording mark, description, then a
                    // live or upcoming line. The else branch is the compact badge-based layout.
                    if (!compact) {
                        Text(
                            program.title,
                            modifier = Modifier.padding(top = 10.dp),
                            color = TextPrimary,
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Row(
                            modifier = Modifier.padding(top = 3.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Whole minutes by integer division, e.g. 5,400,000 ms gives 90 min
                            // and 5,370,000 ms gives 89 min, because the remainder is dropped.
                            Text(
                                "${(program.endMs - program.startMs) / 60000L} min",
                                color = TextSecondary,
                                fontSize = 12.sp
                            )
                            // A recording that matches a live programme is labelled as recording
                            // now, and otherwise as scheduled.
                            if (recorded) {
                                Text(
                                    if (live) "   \u25cf GRAVANDO" else "   \u25cf AGENDADO",
                                    color = LiveRed,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                        // Blank descriptions are skipped so no empty padded line appears. Long
                        // ones are cut to three lines.
                        if (!program.description.isBlank()) {
                            Text(
                                program.description,
                                modifier = Modifier.padding(top = 6.dp),
                                color = TextPrimary.copy(alpha = 0.82f),
                                fontSize = 13.sp,
                                lineHeight = 19.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 3
                            )
                        }
                        Row(
                            modifier = Modifier.padding(top = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Live programmes show the time range, a 120dp progress track and the
                            // time left. Others show when they start and how soon.
                            if (live) {
                                Text(
                                    "((\u2022)) AGORA NA TV",
                                    color = Color(0xFFFF5A6E),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.5.sp
                                )
                                Text(
                                    "   ${formatTime(program.startMs)}\u2013${formatTime(program.endMs)}",
                                    color = TextPrimary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                Box(
                                    modifier = Modifier
                                        .padding(start = 12.dp)
                                        .width(120.dp)
                                        .height(3.dp)
                                        .clip(RoundedCornerShape(2.dp))
                                        .background(Color.White.copy(alpha = 0.2f))
                                ) {
                                    // The fill takes program.progress(nowMs) as a fraction of the
                                    // 120dp track, e.g. 0.25 fills 30dp, in the same colour as the
                                    // live label.
                                    Box(
                                        Modifier
                                            .fillMaxHeight()
                                            .fillMaxWidth(program.progress(nowMs))
                                            .background(Color(0xFFFF5A6E))
                                    )
                                }
                                // Time left is endMs minus nowMs, so it counts down as the
                                // caller's clock advances.
                                Text(
                                    "   restam " + formatDuration(program.endMs - nowMs),
                                    color = TextSecondary,
                                    fontSize = 11.sp
                                )
                            } else {
                                // Not live here. The start offset below is startMs minus nowMs,
                                // which formatDuration renders after "em".
                                Text(
                                    "A SEGUIR",
                                    color = AccentColor,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.5.sp
                                )
                                val start = formatTime(program.startMs)
                                val end = formatTime(program.endMs)
                                val startsIn = formatDuration(program.startMs - nowMs)
                                Text(
                                    "   $start\u2013$end \u00b7 em $startsIn",
                                    color = TextPrimary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                    } else {
                        // Compact layout: a status badge row, a start/end progress row, and one
                        // line of timing text.
                        Row(
                            modifier = Modifier.padding(top = if (compact) 6.dp else 14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The badge says now for a live programme, and otherwise "next" plus
                            // the time until start, coloured red or accent to match.
                            StatusBadge(
                                if (live) "AGORA" else "A SEGUIR \u00b7 em " + formatDuration(program.startMs - nowMs),
                                if (live) LiveRed else AccentColor
                            )
                            if (compact) {
                                Text(
                                    "  " + program.title,
                                    color = TextPrimary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                            if (recorded) {
                                Text(
                                    if (live) "   \u25cf GRAVANDO" else "   \u25cf AGENDADO",
                                    color = LiveRed,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                        if (!compact) {
                            Text(
                                program.title,
                                modifier = Modifier.padding(top = 6.dp),
                                color = TextPrimary,
                                fontSize = 26.sp,
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        // Start and end times flank a bar that stretches to the free width. A
                        // programme that is not live always shows 0 progress.
                        Row(
                            modifier = Modifier.padding(top = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(formatTime(program.startMs), color = TextSecondary, fontSize = 12.sp)
                            ProgramProgressBar(
                                if (live) program.progress(nowMs) else 0f,
                                Modifier.weight(1f).padding(horizontal = 10.dp)
                            )
                            Text(formatTime(program.endMs), color = TextSecondary, fontSize = 12.sp)
                        }
                        // Live programmes show the time left. Upcoming ones show their start time
                        // and full length, e.g. 90 minutes for a 5,400,000 ms slot, as formatted
                        // by formatDuration.
                        Text(
                            if (live) "Restam " + formatDuration(program.endMs - nowMs)
                            else "Come\u00e7a \u00e0s ${formatTime(program.startMs)} \u00b7 dura\u00e7\u00e3o ${formatDuration(program.endMs - program.startMs)}",
                            modifier = Modifier.padding(top = 4.dp),
                            color = TextSecondary,
                            fontSize = 12.sp
                        )
                        if (!compact) {
                            if (!program.description.isBlank()) {
                                Text(
                                    program.description,
                                    modifier = Modifier.padding(top = 6.dp),
                                    color = TextPrimary.copy(alpha = 0.82f),
                                    fontSize = 13.sp,
                                    lineHeight = 19.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 3
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
