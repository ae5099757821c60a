/*
 * Callable reference registered as createSegment on j_2. Each call reads and discards j_2.a, then
 * returns a fresh SemaphoreSegment whose third constructor argument is always 0. Reuse the single
 * instance held in k.
 */
package g6

import kotlin.jvm.internal.FunctionReferenceImpl

class g_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    (Long, SemaphoreSegment) -> SemaphoreSegment {

    override fun invoke(longValue: Long, previous: SemaphoreSegment): SemaphoreSegment {
        j_2.a
        return SemaphoreSegment(longValue, previous, 0)
    }

    companion object {
        @JvmField
        val k = g_2(
            2,
            j_2::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
