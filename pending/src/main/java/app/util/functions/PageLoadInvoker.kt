/*
 * Adapts a bound function reference to two arguments: invoke casts them to s_2 and an Int,
 * forwards them in swapped order to KeyedLambda.call on the receiver, and returns Unit.
 */
package app.util.functions

import R.s_2

class PageLoadInvoker(
    arity: Int,
    flags: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : kotlin.jvm.internal.a_2(arity, flags, owner, receiver, name, signature), Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as s_2
        val index = (second as Number).toInt()
        // k is the bound receiver of this function reference.
        (k as KeyedLambda).call(index, composer)
        return Unit
    }
}
