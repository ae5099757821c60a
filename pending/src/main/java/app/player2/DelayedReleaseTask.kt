/*
 * Waits 150 ms, then calls i0.o_2.b on the target, ignoring failures.
 */
package app.player2

import kotlinx.coroutines.delay

suspend fun DelayedReleaseTask(target: i0.o_2) {
    delay(150)
    runCatching {
        i0.o_2.b(target)
    }
}
