/*
 * A flow whose collection runs the stored block o inside a fresh scope. The scope is opened by
 * B_2.h with an m_2 that holds this flow and the collector.
 */
package c6;

import Y5.B_2;

public final class n_2 extends i_2 {
    public final G5.j_2 o;

    public n_2(N5.f_2 block, b6.e flow, E5.i_2 coroutineContext, int capacity, a6.a_2 bufferOverflow) {
        super(capacity, coroutineContext, bufferOverflow, flow);
        this.o = (G5.j_2) block;
    }

    @Override
    public final Object d(b6.f_2 collector, E5.d_2 continuation) {
        Object coroutineScope = B_2.h(new m_2(this, collector, null), continuation);
        return coroutineScope == F5.a_2.COROUTINE_SUSPENDED ? coroutineScope : A5.p_2.a;
    }

    @Override
    public final g_2 b(E5.i_2 coroutineContext, int capacity, a6.a_2 bufferOverflow) {
        // A copy keeps the same block and upstream. Only the context, capacity and overflow policy
        // change.
        return new n_2((N5.f_2) this.o, this.n, coroutineContext, capacity, bufferOverflow);
    }
}
