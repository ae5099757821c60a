/*
 * Runs as a coroutine body that calls m.d once with its scope and n, using k as the resume label:
 * 0 starts the call and suspends if the call does, 1 finishes with Unit.
 */
package R

import kotlinx.coroutines.CoroutineScope

class G0_2(val m: J0_2, val n: c0_2, completion: E5.d_2?) : G5.j_2(2, completion), Function2<Any?, Any?, Any?> {
    var k = 0
    var l: Any? = null

    /**
     * Each run needs its own state, so the scope is stored in l of a fresh instance.
     */
    override fun create(value: Any?, completion: E5.d_2): E5.d_2 {
        val coroutine = G0_2(m, n, completion)
        coroutine.l = value
        return coroutine
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(scope as CoroutineScope, completion as E5.d_2) as G0_2).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = F5.a_2.COROUTINE_SUSPENDED
        if (k != 0) {
            if (k != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            u0.c_2.N(result)
            return Unit
        }
        u0.c_2.N(result)
        val scope = l as CoroutineScope
        k = 1
        if (m.d(scope, n, this) == suspended) {
            return suspended
        }
        return Unit
    }
}
