/*
 * Loops until its coroutine is cancelled; the delay comes first, so the first write lands one
 * interval after start.
 */
package app.ui2

import kotlinx.coroutines.delay

/** Writes a fresh System.currentTimeMillis() into timeState every intervalMs. */
class ClockUpdater(private val intervalMs: Long, private val timeState: R.o0_2) {
    suspend operator fun invoke() {
        while (true) {
            delay(intervalMs)
            timeState.h(System.currentTimeMillis())
        }
    }
}
