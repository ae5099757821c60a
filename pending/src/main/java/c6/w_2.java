/*
 * A collector that hands each value to b on its target's n. It passes suspension on and otherwise
 * returns unit.
 */
package c6;

public final class w_2 implements b6.f_2 {
    public final a6.o_2 k;

    public w_2(a6.o_2 k) {
        this.k = k;
    }

    @Override
    public final Object h(Object obj, E5.d_2 continuation) {
        Object send = ((a6.n_2) this.k).n.b(continuation, obj);
        return send == F5.a_2.COROUTINE_SUSPENDED ? send : A5.p_2.a;
    }
}
