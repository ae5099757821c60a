package app.ui2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * Waits, scrolls the scroller near the end of the list, then tries up to four times to call
 * i0.o_2.b on sourceState, and calls f(3) on controller only if every try fails.
 */
private suspend fun cachePoll(controller: i0.i_2, itemCount: R.h0_2, scroller: A.H_2, reversed: Boolean, countState: R.h0_2, sourceState: i0.o_2) {
    if ((itemCount as R.n0_2).f() > 0) {
        delay(200)
        runCatching {
            // The target is the count plus one when reversed, minus two, and never below 0, so 5
            // items give 4 when reversed and 3 otherwise.
            val target = ((countState as R.n0_2).f() + (if (reversed) 1 else 0) - 2).coerceAtLeast(0)
            runCatching {
                A.H_2.j(scroller, target)
            }
        }
        val success = Ref.BooleanRef()
        val requester = sourceState
        // up to four attempts, each after a short wait
        for (attempt in 0 until 4) {
            delay(80)
            success.element = runCatching { i0.o_2.b(requester) }.isSuccess
            if (success.element) {
                break
            }
        }
        if (!success.element) {
            (controller as i0.j_2).f(3)
        }
    }
}
