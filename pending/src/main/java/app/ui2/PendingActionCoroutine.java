/*
 * Coroutine block that runs a stored callback once, if the pending state is TRUE when it executes.
 * invoke creates a fresh copy through create and drives invokeSuspend to completion with A5.p_2.a,
 * and nothing suspends.
 */
package app.ui2;

import java.text.SimpleDateFormat;

public final class PendingActionCoroutine extends G5.j_2 implements N5.e {
    public final N5.a_2 action;
    public final R.i0_2 pending;

    public PendingActionCoroutine(N5.a_2 action, R.i0_2 pending, E5.d_2 continuation) {
        super(2, continuation);
        this.action = action;
        this.pending = pending;
    }

    @Override
    public final E5.d_2 create(Object value, E5.d_2 continuation) {
        R.i0_2 pending = this.pending;
        return new PendingActionCoroutine(action, pending, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        PendingActionCoroutine coroutine = (PendingActionCoroutine) create((Y5.z_2) scope, (E5.d_2) continuation);
        A5.p_2 unit = A5.p_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        F5.a_2 suspended = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(result);
        R.i1_2 pending = this.pending;
        SimpleDateFormat timeFormat = PlayerComponents.timeFormat;
        // pending is read only at this moment; if it is FALSE, the action is skipped and this
        // block never retries.
        if ((Boolean) pending.getValue()) {
            this.action.b();
        }
        return A5.p_2.a;
    }
}
