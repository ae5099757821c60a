/*
 * Coroutine block that sets flagState to FALSE once all its conditions hold. create copies the
 * captured flags and states into a fresh instance bound to the new continuation, and invoke builds
 * one and runs invokeSuspend with A5.p_2.a. invokeSuspend checks without suspending, so each run
 * finishes in one step.
 */
package app.ui2;

import app.iptv.home.HomeScreenKt;

public final class UpdateFlagCoroutine extends G5.j_2 implements N5.e {
    public final boolean enabled;
    public final boolean paused;
    public final R.i0_2 expanded;
    public final R.i0_2 dismissed;
    public final R.i0_2 flagState;

    public UpdateFlagCoroutine(boolean enabled, boolean paused, R.i0_2 expanded, R.i0_2 dismissed, R.i0_2 flagState, E5.d_2 continuation) {
        super(2, continuation);
        this.enabled = enabled;
        this.paused = paused;
        this.expanded = expanded;
        this.dismissed = dismissed;
        this.flagState = flagState;
    }

    @Override
    public final E5.d_2 create(Object value, E5.d_2 continuation) {
        R.i0_2 dismissed = this.dismissed;
        R.i0_2 flagState = this.flagState;
        return new UpdateFlagCoroutine(enabled, paused, expanded, dismissed, flagState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        UpdateFlagCoroutine coroutine = (UpdateFlagCoroutine) create((Y5.z_2) scope, (E5.d_2) continuation);
        A5.p_2 unit = A5.p_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        F5.a_2 suspended = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(result);
        // The conditions are read left to right and stop at the first false one; the two state
        // reads happen only when enabled is true and paused is false.
        if (enabled && !paused && HomeScreenKt.isExpandedState(expanded) && !(Boolean) dismissed.getValue()) {
            this.flagState.setValue(Boolean.FALSE);
        }
        return A5.p_2.a;
    }
}
