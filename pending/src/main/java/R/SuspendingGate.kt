/*
 * Awaiters enter through f, which queues a callback with its continuation under the lock and bumps
 * the count in ticket. drainWaiters swaps the waiting and spare lists, resets the count while
 * advancing the version, and resumes every queued awaiter. A cancelled awaiter's DispatchLambda
 * decrements the count only if the version is unchanged. After failAll records a failure, every
 * later f call fails at once.
 */
package R

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends callers of [f] until the next [drainWaiters]. The low 27 bits of [ticket] count
 * registered awaiters; bits 27..30 hold a version that changes on every drain or failure.
 */
class SuspendingGate(private val runner: B0_2) : c0_2 {
    private val lock = Any()
    /**
     * Shared with DispatchLambda, which decrements the count on cancellation.
     */
    internal val ticket = Z.a_2(0)
    private var waiting = q.B_2()
    private var spare = q.B_2()

    /** Non-null once the gate has failed; all waiters see this. */
    var failure: Throwable? = null

    /**
     * Queues [onFrame] until the next drain. The first awaiter after a drain triggers
     * [runner]; if that throws, the gate fails.
     */
    override suspend fun <V> f(onFrame: (Long) -> V): V = suspendCancellableCoroutine { cont ->
        val w = d_2()
        w.a = onFrame
        w.b = cont

        var arm = false
        val version = Ref.IntRef()
        version.element = -1
        synchronized(lock) {
            val fatal = failure
            if (fatal != null) {
                // Fails at once under the lock; no cancellation handler is installed and the
                // runner is not armed.
                cont.resumeWith(Result.failure(fatal))
                return@suspendCancellableCoroutine
            }
            var cur: Int
            var next: Int
            do {
                cur = ticket.get()
                next = cur + 1
            } while (!ticket.compareAndSet(cur, next))
            // Only the call that takes the count from 0 to 1 arms the runner: after a drain the
            // counter is (v shl 27), the first call makes it +1 and arms, the second makes it +2
            // and does not.
            arm = (next and 0x07FF_FFFF) == 1
            version.element = (next ushr 27) and 15
            waiting.a(w)
        }
        cont.invokeOnCancellation(DispatchLambda(w, this, version))

        if (arm) {
            try {
                runner.b()
            } catch (t: Throwable) {
                // A runner failure fails every queued awaiter, including this one.
                failAll(t)
            }
        }
    }

    /** Resumes every awaiter queued before this call with the result of its callback for [secs]. */
    fun drainWaiters(secs: Long) {
        synchronized(lock) {
            val cur = waiting
            waiting = spare
            spare = cur
            var current: Int
            do {
                current = ticket.get()
            } while (!ticket.compareAndSet(current, ((((current ushr 27) and 15) + 1) and 15) shl 27))

            for (i in 0 until cur.b) {
                val w = cur.e(i) as d_2
                // Awaiters cleared by cancellation are skipped.
                val active = w.a ?: continue
                val cont = w.b ?: continue
                // A callback that throws fails only its own awaiter.
                cont.resumeWith(runCatching { active(secs) })
            }
            cur.c()
        }
    }

    private fun failAll(t: Throwable) {
        synchronized(lock) {
            // Only the first failure is kept; later ones are ignored.
            if (failure == null) {
                failure = t
                for (i in 0 until waiting.b) (waiting.e(i) as d_2).b?.resumeWith(Result.failure<Any?>(t))
                waiting.c()
                var current: Int
                do {
                    current = ticket.get()
                } while (!ticket.compareAndSet(current, ((((current ushr 27) and 15) + 1) and 15) shl 27))
            }
        }
    }

    override val key: CoroutineContext.Key<*>
        get() = b0_2.l
}
