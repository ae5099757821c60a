/*
 * Reads a position from seekSource and passes it to A.H_2.j. seekSource must be an R.n0_2, or the
 * cast throws.
 */
package app.player2

import kotlinx.coroutines.CoroutineScope

class SeekProgressCommitter(private val store: A.H_2, private val seekSource: R.h0_2) {

    // Leva o estado até a posição lida de [seekSource].
    suspend fun CoroutineScope.commit() {
        A.H_2.j(this@SeekProgressCommitter.store, (this@SeekProgressCommitter.seekSource as R.n0_2).f())
    }
}
