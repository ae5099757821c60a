/*
 * Time left until a start, as the reminder card's countdown shows it ("VAI COMEÇAR · em 5 min").
 */
package app.util

/** 45 s -> "45 s", 5 min 10 s -> "6 min" (rounded up), 1 h 20 min -> "1 h 20 min". */
fun formatRemaining(ms: Long): String {
    val s = (ms.coerceAtLeast(0L) + 999) / 1000
    if (s < 60) return "$s s"
    val min = (s + 59) / 60
    return if (min < 60) "$min min" else "${min / 60} h" + (if (min % 60 > 0) " ${min % 60} min" else "")
}
