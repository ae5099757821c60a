/*
 * Renders one reminder as a lazy-list row: the list calls it with its item scope and an index, and
 * the row reads that reminder from the shared items list. It then lays out a logo, a three-line
 * text column and an action row. The single nowMs captured at construction decides both the live
 * state and the countdown, so the status only moves when a new instance with a fresh time is
 * composed. Dates come from the supplied SimpleDateFormat and clock times from formatClock.
 */
package app.recording.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.up10.iptv.data.Reminders
import app.ui2.playIcon
import app.util.formatRemaining
import app.widgets.formatClock
import app.widgets.panelBackground
import buttons.PillButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import kotlinx.coroutines.CoroutineScope
import app.theme.AppColors
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

// One row of the reminder list: channel logo, title, schedule line, status and actions
class ReminderItemRow(
    val items: ArrayList<Reminders.Item>,
    val nowMs: Long,
    val dateFormat: SimpleDateFormat,
    val scope: CoroutineScope,
    val context: Context
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be valid for items, because the list lookup throws on an out-of-range
        // position.
        val item = items[index]
        // A reminder is live from its exact start millisecond onward. Because endMs is never
        // compared, a reminder whose programme has ended still counts as live.
        val isLive = nowMs >= item.startMs

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 72.dp)
                .panelBackground(RoundedCornerShape(18.dp), 0.5f)
                .padding(end = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Channel logo
            AsyncImage(
                model = item.channelIcon,
                contentDescription = null,
                modifier = Modifier
                    .padding(12.dp)
                    .size(64.dp, 40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFF05070C))
            )

            // The weight lets the text column take all width left after the fixed logo and the
            // buttons, so long titles ellipsize instead of pushing the buttons off the row.
            Column(modifier = Modifier.weight(1f).padding(vertical = 8.dp)) {
                Text(
                    item.title,
                    color = AppColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Channel · date · time
                val chLabel = item.channelNum?.let { " · $it" } ?: ""
                // Only the first character of the formatted date is upper-cased. A pattern that
                // yields a lowercase day or month name therefore starts with a capital.
                val startFormatted = dateFormat.format(Date(item.startMs)).replaceFirstChar { it.uppercase() }
                // Two formatClock results are joined by an en dash, start first and end second.
                val timeRange = "${formatClock(item.startMs)}–${formatClock(item.endMs)}"
                Text(
                    "${item.channelName}$chLabel · $startFormatted · $timeRange",
                    color = AppColors.textSecondary,
                    fontSize = 12.sp,
                    maxLines = 1
                )
                // Status
                val statusCol = if (isLive) AppColors.accent else Color(0xFFFFB547)
                // This branch is reached only when nowMs is below startMs, so the countdown gets a
                // positive span. For example, a start of 10:30 with now at 10:00 passes 1,800,000
                // ms.
                val statusTxt = if (isLive) "● Passando agora" else "⏰ Começa em ${formatRemaining(item.startMs - nowMs)}"
                Text(
                    statusTxt,
                    Modifier.padding(top = 2.dp),
                    statusCol,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The watch button appears only for live reminders, while the remove button is
                // always shown.
                if (isLive) {
                    PillButton(
                        text = "Assistir",
                        icon = playIcon(),
                        accent = true,
                        onClick = remember(scope, context, item) { WatchReminderAction(scope, context, item) }
                    )
                }
                // The remember calls are keyed so each handler object is kept across
                // recompositions. The remove handler is rebuilt only when the row shows a
                // different item, and the watch handler only when scope, context or item change.
                PillButton(
                    text = "Remover",
                    icon = Icons.Filled.Delete,
                    onClick = remember(item) { RemoveReminderAction(item) }
                )
            }
        }
    }
}
