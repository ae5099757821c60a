/*
 * Continuation for a suspend function that keeps an iterator, result and label across suspensions;
 * resuming stores the result and re-enters app.iptv.home.N_2.k with this object.
 */
package app.ui2;

import java.util.Iterator;

public final class SuspendContinuation extends G5.c_2 {
    public Iterator iterator;
    public Object result;
    public int label;
    public SuspendContinuation(E5.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption of the suspended function
        this.label |= Integer.MIN_VALUE;
        return app.iptv.home.N_2.k(null, this);
    }
}
