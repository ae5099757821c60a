/*
 * Builds the composable body of one EPG program cell, choosing its layout by whether the cell is
 * selected and receiving the cell's focus flag on each draw. Both layouts show a playing icon when
 * the global player reports this stream and start time as playing, a reminder icon when one is
 * stored for the same pair, the title, and an optional progress bar from program.progress(nowMs).
 * The selected layout is one centred row that adds the start time only while focused. The other
 * stacks the title row over a time line whose text depends on widthDp.
 */
package app.epg

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.Reminders
import app.widgets.formatClock as formatTime
import app.widgets.ProgressLine
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PlayArrow
import app.theme.AppColors

// Content of one program cell in a FocusRow; the lambda argument tells whether the cell is focused.
fun ProgramRowContent(
    selected: Boolean,
    showProgress: Boolean,
    program: Program,
    nowMs: Long,
    stream: LiveStream,
    widthDp: Float
): @Composable RowScope.(Boolean) -> Unit = { focused ->
    if (selected) {
        // A Box lets the row sit at the vertical centre while the progress bar is pinned to the
        // bottom edge, so the two overlap instead of stacking.
        Box(Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.align(Alignment.CenterStart).padding(horizontal = 9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A program is identified here by the pair of stream id and start time, which is
                // the same key used for the reminder lookup below.
                if (GuideState.isPlaying(stream.streamId, program.startMs)) {
                    Icon(
                        Icons.Filled.PlayArrow,
                        null,
                        Modifier.padding(end = 4.dp).size(8.dp),
                        AppColors.accent
                    )
                }
                if (Reminders.has(stream.streamId, program.startMs)) {
                    Icon(
                        Icons.Filled.Notifications,
                        null,
                        Modifier.padding(end = 4.dp).size(11.dp),
                        Color(4294948167L)
                    )
                }
                // Only while focused does the start time come before the title, and the Spacer
                // keeps a 6 dp gap between them.
                if (focused) {
                    Text(
                        text = formatTime(program.startMs),
                        color = AppColors.textPrimary.copy(alpha = 0.6F),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Normal,
                        softWrap = false,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(6.dp))
                }
                // The title is cut to one ellipsized line, and focus switches it to the primary
                // colour and bold weight.
                Text(
                    text = program.title,
                    color = if (focused) AppColors.textPrimary else AppColors.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            if (showProgress) {
                // The fraction comes from nowMs, so the bar moves only when the caller recomposes
                // with a newer time. While the cell is focused the bar uses a fixed colour instead
                // of the progress colour.
                ProgressLine(
                    progress = program.progress(nowMs),
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    height = 3.dp,
                    color = if (focused) Color(4280179654L) else AppColors.accent
                )
            }
        }
    } else {
        // Unselected cells use slightly larger icons (9 and 12 dp versus 8 and 11) and a light
        // title weight when not focused.
        Column(Modifier.fillMaxSize().padding(horizontal = 10.dp, vertical = 5.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (GuideState.isPlaying(stream.streamId, program.startMs)) {
                    Icon(
                        Icons.Filled.PlayArrow,
                        null,
                        Modifier.padding(end = 4.dp).size(9.dp),
                        AppColors.accent
                    )
                }
                if (Reminders.has(stream.streamId, program.startMs)) {
                    Icon(
                        Icons.Filled.Notifications,
                        null,
                        Modifier.padding(end = 4.dp).size(12.dp),
                        Color(4294948167L)
                    )
                }
                Text(
                    text = program.title,
                    color = if (focused) AppColors.textPrimary else AppColors.textSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (focused) FontWeight.Bold else FontWeight.Light,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // Narrow cells show only the start time
            val timeText = if (widthDp < 120.0F) {
                formatTime(program.startMs)
            } else {
                // At 120 dp or wider, for example widthDp 150, the text is the start and end times
                // joined by an en dash. At 119 dp it falls back to the start time alone.
                formatTime(program.startMs) + " – " +
                    formatTime(program.endMs)
            }
            // With softWrap off, the time stays on one line even when it is wider than the cell.
            Text(
                text = timeText,
                modifier = Modifier.padding(top = 1.dp),
                color = if (focused) AppColors.textPrimary.copy(alpha = 0.7F) else AppColors.textMuted,
                fontSize = 12.sp,
                softWrap = false,
                maxLines = 1
            )
            if (showProgress) {
                // Here the bar sits in the column below the time line rather than over the bottom
                // edge, and it keeps the progress colour whatever the focus.
                val progress = program.progress(nowMs)
                ProgressLine(
                    progress = progress,
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    color = AppColors.accent
                )
            }
        }
    }
}
