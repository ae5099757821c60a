package com.up10.iptv.data

/** True for the times (elapsedRealtime) more than [minutes] before [now]: the ones to drop. */
class TimestampFilter(private val now: Long, private val minutes: Int) : (Long) -> Boolean {
    override fun invoke(time: Long): Boolean = now - time > minutes * 60_000L
}
