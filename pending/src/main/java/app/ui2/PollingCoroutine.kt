/*
 * Gated on retryState's f() being positive, each attempt runs i0.o_2.b through runCatching, which
 * counts any exception as a failure.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Tries the focus request up to six times, 120 ms apart, then notifies the controller once it succeeded.
suspend fun CoroutineScope.pollingCoroutine(
    onFinished: D0.c1_2?,
    retryState: R.h0_2,
    playerHolder: i0.o_2,
) {
    if ((retryState as R.n0_2).f() <= 0) return
    var didSucceed = false
    // After a success the remaining iterations do nothing, so the delays total at most 720 ms.
    repeat(6) {
        if (!didSucceed) {
            delay(120L)
            didSucceed = runCatching { i0.o_2.b(playerHolder) }.isSuccess
        }
    }
    if (!didSucceed) return
    delay(80L)
    if (onFinished != null) {
        (onFinished as D0.D0_2).b()
    }
}
