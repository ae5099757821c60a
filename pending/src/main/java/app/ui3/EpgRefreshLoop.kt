/*
 * Waits 120 ms, then calls b on the refresher, discarding any failure.
 */
package app.ui3

import kotlinx.coroutines.delay

class EpgRefreshLoop(
    private val refresher: i0.o_2,
) {
    suspend fun run() {
        delay(120L)
        runCatching { i0.o_2.b(refresher) }
    }
}
