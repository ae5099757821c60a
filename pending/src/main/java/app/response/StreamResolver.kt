/*
 * Serializes response resolution behind a shared semaphore: each call holds one permit while an
 * interruptible dispatcher block runs, then casts its result.
 */
package app.response

import app.config.ResponseCache
import R.ActionDispatcher
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore

class StreamResolver(
    val body: ResponseSource,
    val cache: ResponseCache,
    val writer: Semaphore,
    val options: ResolverOptions,
) {
    /** Runs [ActionDispatcher] interruptibly while holding a permit of [writer]. */
    suspend fun resolve(): ResolveResult {
        // Acquiring before the try means a cancelled acquire never releases an unheld permit;
        // finally returns it even when the block throws or is interrupted.
        writer.acquire()
        return try {
            runInterruptible(block = ActionDispatcher(this, 19)) as ResolveResult
        } finally {
            writer.release()
        }
    }
}
