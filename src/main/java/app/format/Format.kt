/*
 * Duration text of the live channel list ("restam 25 min"): minutes below an hour, hours and
 * minutes above.
 */
package app.format

fun formatDuration(ms: Long): String {
    val totalMin = (ms.coerceAtLeast(0) / 60_000).toInt()
    val h = totalMin / 60
    val m = totalMin % 60
    return if (h > 0) "${h}h ${m.toString().padStart(2, '0')}min" else "$m min"
}
