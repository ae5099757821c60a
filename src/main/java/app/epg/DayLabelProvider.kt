/*
 * Turns the guide's horizontal scroll offset into a day word followed by a short Brazilian date,
 * measured one hour past the time at the scrolled edge.
 */
package app.epg

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Day label for the scrolled position of the guide, one hour ahead. */
class DayLabelProvider(private val startMs: Long, private val density: Density, private val nowMs: Long, private val scrollState: ScrollState) {
  operator fun invoke(): String {
    // Scroll pixels are converted to dp, with 5.2 dp per minute; for example, 312 dp scrolled is
    // 60 minutes, or 3,600,000 ms.
    val offsetMs = (with(density) { scrollState.value.toDp() }.value / 5.2f * 60_000f).toLong()
    val time = startMs + offsetMs + 3_600_000L
    val format: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    val day = format.format(Date(time))
    // Days are compared as yyyyMMdd strings in the default time zone, and anything later than
    // tomorrow is labelled "Depois".
    val label = when (day) {
      format.format(Date(nowMs)) -> "Hoje"
      format.format(Date(nowMs + 86_400_000L)) -> "Amanh\u00e3"
      else -> "Depois"
    }
    return label + " \u00b7 " + SimpleDateFormat("EEE dd/MM", Locale("pt", "BR")).format(Date(time))
  }
}
