/*
 * Function-reference object typed (Long, SemaphoreSegment) -> SemaphoreSegment. Its invoke reads
 * j_2.a, then builds a new SemaphoreSegment from the given Long and the previous segment. Callers
 * use the shared instance kept in companion field k.
 */
package g6

import kotlin.jvm.internal.FunctionReferenceImpl

class f_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    (Long, SemaphoreSegment) -> SemaphoreSegment {

    override fun invoke(longValue: Long, previous: SemaphoreSegment): SemaphoreSegment {
        j_2.a
        return SemaphoreSegment(longValue, previous, 0)
    }

    companion object {
        @JvmField
        val k = f_2(
            2,
            j_2::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
