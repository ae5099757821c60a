/*
 * Collects its upstream flow n straight into the given collector. b builds a copy over the same
 * upstream with another context, capacity or overflow policy, and c returns that upstream.
 */
package c6;

public final class j_2 extends i_2 {
    public j_2(int capacity, E5.i_2 coroutineContext, a6.a_2 bufferOverflow, b6.e flow) {
        super(capacity, coroutineContext, bufferOverflow, flow);
    }

    @Override
    public final Object d(b6.f_2 collector, E5.d_2 continuation) {
        Object result = n.m(collector, continuation);
        // The suspended marker is passed back unchanged so the caller suspends too. Any finished
        // result is reported as unit.
        if (result == F5.a_2.COROUTINE_SUSPENDED) {
            return result;
        } else {
            return A5.p_2.a;
        }
    }

    @Override
    public final g_2 b(E5.i_2 coroutineContext, int capacity, a6.a_2 bufferOverflow) {
        return new j_2(capacity, coroutineContext, bufferOverflow, n);
    }

    @Override
    public final b6.e c() {
        return n;
    }
}
