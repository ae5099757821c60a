/*
 * Reads a starting state under withContext and, depending on its subtype, emits its value, throws,
 * or returns before any later values are collected.
 */
package y1

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/** Emits the store's current value, then the values of its later states. */
internal suspend fun FlowCollector<Any?>.x(store: O_2) {
    val state = withContext(store.c.l(), F_2(store, null)) as Z_2
    when (state) {
        is c_2 -> emit(state.b)
        is b0_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
        is S_2 -> throw state.b
        is P_2 -> return
    }
    // The dropWhile predicate is built from the starting state, and every later state reaching map
    // is cast to c_2 before its b is emitted.
    emitAll(
        Y1.b_2(store.g.l, 13, u_2(2, null))
            .dropWhile(v_2(state, null))
            .map { (it as c_2).b }
    )
}
