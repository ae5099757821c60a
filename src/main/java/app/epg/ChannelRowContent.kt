/*
 * Draws one channel row of the portrait program guide: a tappable logo column with the channel
 * number, and a timeline at 4dp per minute that scrolls horizontally. The timeline holds program
 * boxes, placeholder boxes for stretches with no programs, and a dimming overlay. The row asks the
 * view model to load its programs when it is composed, then reads them back from programsByStream,
 * so the row fills in once the data arrives. All rows share one MutableFloatState scroll offset in
 * pixels. That offset shifts the timeline and also slides labels inward, so they stay readable as
 * boxes scroll off the left edge.
 */
package app.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.widgets.formatClock as formatTime
import app.iptv.home.ChannelLogo
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import kotlin.math.roundToInt

// ===== Portrait (vertical): one row per channel, programs scroll horizontally =====

/** Builds one portrait row: logo + scrollable program boxes with progress bars. */
internal class ChannelRowContent(
    private val streams: List<LiveStream>,
    private val epgData: LiveViewModel,
    private val itemPadding: Dp,
    private val windowStartMs: Long,
    private val windowEndMs: Long,
    private val channelWidth: Dp,
    private val onStreamClick: (LiveStream) -> Unit,
    private val rowHeight: Dp,
    private val scrollState: MutableFloatState,
    private val pastOverlayWidth: Dp,
    private val dimColor: Color,
    private val density: Density,
    private val nowMs: Long,
    private val onProgramClick: State<(LiveStream, Program) -> Unit>,
) {
    /**
     * Renders the row for streams[index], so index must be a valid position in streams; it must be
     * called from a composition because it uses LaunchedEffect and other composables.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val stream = streams[index]
        // Keyed on streamId, so loading starts when the row enters composition and runs again only
        // if this slot comes to show a different channel; the effect is cancelled when the row
        // leaves the lazy list.
        LaunchedEffect(stream.streamId) {
            epgData.loadPrograms(stream)
        }

        // Programs overlapping the visible window, in start order
        val programs = (epgData.programsByStream[stream.streamId] ?: emptyList())
            .filter { it.endMs > windowStartMs && it.startMs < windowEndMs }
            .sortedBy { it.startMs }

        // The row's height comes from itemPadding, which the caller fills with its computed item
        // height; the 2dp vertical padding leaves a gap between neighbouring rows.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(itemPadding)
                .padding(vertical = 2.dp)
                .testTag("pg-row"),
        ) {
            // Logo column of fixed channelWidth; tapping it reports the whole stream rather than a
            // program.
            Column(
                modifier = Modifier
                    .width(channelWidth)
                    .fillMaxHeight()
                    .clickable { onStreamClick(stream) },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(60.dp, 40.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF161D2D)),
                    contentAlignment = Alignment.Center,
                ) {
                    ChannelLogo(stream.icon, stream.name, Modifier.fillMaxSize().padding(4.dp))
                }
                // Uses the stream's own num when present, otherwise the one-based list position,
                // so a row at index 0 without a num reads 1.
                Text(
                    text = (stream.num ?: (index + 1)).toString(),
                    modifier = Modifier.padding(top = 3.dp),
                    color = AppColors.textSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            // Takes the width left after the logo column. The inner timeline is rowHeight wide,
            // unbounded by this box, and clipToBounds stops it from drawing over the logo. The
            // inner box reads the scroll inside the offset lambda, so the shift itself is applied
            // at layout.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clipToBounds(),
            ) {
                // Whole timeline, shifted left by the shared horizontal scroll (in px)
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.Start, unbounded = true)
                        .width(rowHeight)
                        .fillMaxHeight()
                        .offset { IntOffset(-scrollState.floatValue.roundToInt(), 0) },
                ) {
                    // Empty stretches of at least 10 minutes without programs
                    val gaps = buildList {
                        // The cursor holds the latest end time seen so far and starts at the
                        // window start, so time before the first program can count as a gap.
                        var cursor = windowStartMs
                        for (program in programs) {
                            // 600000 ms is 10 minutes, so shorter holes stay empty. Example: if
                            // the first program starts 30 minutes after the window start, the list
                            // gets a 30-minute gap from the window start.
                            if (program.startMs - cursor >= 600000L) {
                                add(cursor to program.startMs)
                            }
                            // maxOf stops the cursor from moving backwards when a program ends
                            // inside an earlier, longer one, so overlapping programs never produce
                            // a false gap.
                            cursor = maxOf(cursor, program.endMs)
                        }
                        // The tail after the last end also becomes a gap. With no programs at all,
                        // the whole window becomes a single gap, as long as it spans at least 10
                        // minutes.
                        if (windowEndMs - cursor >= 600000L) {
                            add(cursor to windowEndMs)
                        }
                    }

                    // 4dp per minute
                    for ((gapStart, gapEnd) in gaps) {
                        // Milliseconds become dp at 60000 ms per minute. Example: a gap starting
                        // 30 minutes into the window sits at 120dp, and a 45-minute gap is 180dp
                        // wide.
                        val startDp = ((gapStart - windowStartMs) / 60000f * 4f).dp
                        val widthDp = ((gapEnd - gapStart) / 60000f * 4f).dp
                        // Keeps the label visible while the box is partly scrolled off to the left
                        val visibleOffset = (with(density) { scrollState.floatValue.toDp() } - startDp)
                            .coerceIn(0.dp, maxOf(widthDp - 110.dp, 0.dp))
                        // visibleOffset is how far the scroll has passed the box start. It is
                        // clamped so the label never moves closer than 110dp to the right edge.
                        // This read happens during composition, so rows recompose as the scroll
                        // changes. Tapping a gap reports the stream.
                        Box(
                            modifier = Modifier
                                .offset(x = startDp)
                                .width(widthDp)
                                .fillMaxHeight()
                                .padding(2.dp)
                                .clip(RoundedCornerShape(9.dp))
                                .background(Color.White.copy(alpha = 0.025f))
                                .border(1.dp, Color.White.copy(alpha = 0.07f), RoundedCornerShape(9.dp))
                                .clickable { onStreamClick(stream) },
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            // The label appears only while at least 90dp of the box lies right of
                            // the offset. Example: a 120dp gap at 0dp with a 40dp scroll gets an
                            // offset clamped to 10dp, leaving 110dp, so the label stays.
                            if (widthDp - visibleOffset >= 90.dp) {
                                Text(
                                    text = "Sem informação",
                                    modifier = Modifier.padding(start = 10.dp + visibleOffset),
                                    color = AppColors.textSecondary.copy(alpha = 0.55f),
                                    fontSize = 12.sp,
                                    maxLines = 1,
                                )
                            }
                        }
                    }

                    // Program boxes come after the gaps in the Box, so they draw above them; by
                    // construction, a gap never covers time that a program covers.
                    for (program in programs) {
                        // A program that began before the window is cut at its left edge, and one
                        // that runs past the window end is cut at the right edge. Example: a
                        // program from 10 minutes before the window to 20 minutes into it sits at
                        // 0dp and is 80dp wide.
                        val clampedStart = maxOf(program.startMs, windowStartMs)
                        val startDp = ((clampedStart - windowStartMs) / 60000f * 4f).dp
                        val widthDp = ((minOf(program.endMs, windowEndMs) - clampedStart) / 60000f * 4f).dp
                        val live = program.isLive(nowMs)
                        // Shifts the text right by the scrolled-past distance, clamped so that at
                        // least 44dp of the box is always left for it.
                        val visibleOffset = (with(density) { scrollState.floatValue.toDp() } - startDp)
                            .coerceIn(0.dp, maxOf(widthDp - 44.dp, 0.dp))
                        // visibleWidth is the part of the box to the right of the text offset.
                        // Below 110dp the box switches to compact text: two smaller title lines
                        // and no time range.
                        val visibleWidth = widthDp - visibleOffset
                        val compact = visibleWidth < 110.dp
                        // Live programs get a lighter fill and a blue border. The click reads
                        // onProgramClick.value at tap time, so it runs whichever callback the
                        // State holds then.
                        Box(
                            modifier = Modifier
                                .offset(x = startDp)
                                .width(widthDp)
                                .fillMaxHeight()
                                .padding(2.dp)
                                .clip(RoundedCornerShape(9.dp))
                                .background(Color(if (live) 0xFF22396A else 0xFF1A2130))
                                .border(
                                    1.dp,
                                    if (live) Color(0x596EA0FF) else Color.Transparent,
                                    RoundedCornerShape(9.dp),
                                )
                                .clickable { onProgramClick.value(stream, program) },
                        ) {
                            // Adding visibleOffset to the start padding makes the title and times
                            // begin at the visible part of the box.
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(start = 8.dp + visibleOffset, top = 4.dp, end = 6.dp, bottom = 4.dp),
                                verticalArrangement = Arrangement.Center,
                            ) {
                                // Below 40dp of visible width the box shows no text at all, only
                                // its fill.
                                if (visibleWidth >= 40.dp) {
                                    Text(
                                        text = program.title,
                                        color = AppColors.textPrimary,
                                        fontSize = if (compact) 12.sp else 15.sp,
                                        fontWeight = if (live) FontWeight.Bold else FontWeight.Medium,
                                        lineHeight = if (compact) 14.sp else 18.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = if (compact) 2 else 1,
                                    )
                                    if (!compact) {
                                        // Start and end times joined by an en dash, each formatted
                                        // by formatTime.
                                        Text(
                                            text = formatTime(program.startMs) + "\u2013" + formatTime(program.endMs),
                                            modifier = Modifier.padding(top = 3.dp),
                                            color = AppColors.textSecondary,
                                            fontSize = 12.sp,
                                            lineHeight = 14.sp,
                                            maxLines = 1,
                                        )
                                    }
                                }
                            }
                            // Bar along the bottom edge of a live box; its width is the fraction
                            // of the box width given by progress(nowMs).
                            if (live) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.BottomStart)
                                        .fillMaxWidth(program.progress(nowMs))
                                        .height(3.dp)
                                        .background(Color(0xFFFF5252)),
                                )
                            }
                        }
                    }

                    // Darkens the first pastOverlayWidth of the timeline. It is drawn after the
                    // program and gap boxes, so it covers them.
                    Box(
                        modifier = Modifier
                            .width(pastOverlayWidth)
                            .fillMaxHeight()
                            .background(Color.Black.copy(alpha = 0.55f))
                            .testTag("pg-past"),
                    )
                    // A 2dp line in dimColor marks the right edge of the dark overlay.
                    Box(
                        modifier = Modifier
                            .offset(x = pastOverlayWidth)
                            .width(2.dp)
                            .fillMaxHeight()
                            .background(dimColor.copy(alpha = 0.9f)),
                    )
                }
            }
        }
    }
}
