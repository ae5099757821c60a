/*
 * Small callback factories: a frame-time adapter, a snapshot builder that draws ids from a shared
 * counter, a cancellation runner and key-event handlers that return whether they consumed an
 * event.
 */
package R

/** Converts a frame time in nanoseconds to milliseconds before handing it to [onFrame]. */
internal fun <V> FrameMillisLambda(onFrame: (Long) -> V): (Long) -> V = { nanos ->
    onFrame(nanos / 1_000_000L)
}

/** Takes the next id under the shared lock and builds a [b0.e] for the given invalid set. */
internal fun SnapshotLambda(readObserver: ((Any) -> Unit)?): (b0.j_2) -> b0.e = { invalid ->
    val id: Long
    synchronized(b0.m_2.c) {
        // Reading and incrementing under the same lock gives every snapshot a distinct id, e.g.
        // one caller gets 41 and leaves 42 for the next.
        id = b0.m_2.e
        b0.m_2.e = id + 1
    }
    b0.e(id, invalid, readObserver)
}

/** Runs [task], ignoring anything it throws. */
internal fun CancelHandlerLambda(task: e3.b0_2): (Throwable?) -> Unit = {
    runCatching { task.b() }
}

/**
 * For the three handled keys, records the first press in [pressed]; until then, repeated
 * presses and releases are consumed.
 */
internal fun KeyEventLambda(pressed: i0_2<Boolean>): (u0.b_2) -> Boolean = { keyEvent ->
    val event = keyEvent.a
    var handled = false
    if (u0.a_2.a(h6.v_2.e(event.keyCode), u0.a_2.i)
            || u0.a_2.a(h6.v_2.e(event.keyCode), u0.a_2.u)
            || u0.a_2.a(h6.v_2.e(event.keyCode), u0.a_2.K)) {
        if (!pressed.value) {
            // A type-2 event with repeatCount 0 sets the flag but leaves handled false, so that
            // event still propagates; any other event is consumed, and a type-1 event also sets
            // the flag.
            if (o.a_2.n(u0.c_2.A(event), 2) && event.repeatCount == 0) {
                pressed.value = true
            } else {
                val type = u0.c_2.A(event)
                handled = true
                if (o.a_2.n(type, 1)) {
                    pressed.value = true
                }
            }
        }
    }
    handled
}

/** Copies each received flag into [target], if one is set. */
class FlagSetter : (Boolean) -> Unit {
    var target: w0.w_2? = null

    override fun invoke(value: Boolean) {
        // With no target set, values are dropped.
        target?.c = value
    }
}

/** On key-down of the handled key, calls [i0.o_2.b] and reports whether it succeeded. */
internal fun ConfirmKeyLambda(requester: i0.o_2): (u0.b_2) -> Boolean = { keyEvent ->
    val event = keyEvent.a
    if (o.a_2.n(u0.c_2.A(event), 2) && u0.a_2.a(h6.v_2.e(event.keyCode), u0.a_2.h)) {
        // A throw from the request is swallowed and reported as not handled.
        runCatching {
            i0.o_2.b(requester)
            true
        }.getOrDefault(false)
    } else {
        false
    }
}
