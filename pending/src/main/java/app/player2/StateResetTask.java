/*
 * Clears a state holder and then passes the captured i0.o_2 object to i0.o_2.b, routing any
 * Throwable from that call to u0.c_2.i instead of letting it propagate. Every mode runs the same
 * reset, so mode has no effect on the outcome.
 */
package app.player2;

/**
 * Clears a state holder and then runs the requester, whatever the mode.
 */
public final class StateResetTask implements N5.a_2 {
    public final int mode;
    public final i0.o_2 player;
    public final R.i0_2 state;

    public StateResetTask(R.i0_2 state0, i0.o_2 player0, int mode0) {
        this.mode = mode0;
        this.state = state0;
        this.player = player0;
    }

    @Override
    public final Object b() {
        switch (this.mode) {
            case 0: {
                return this.reset(this.player, this.state);
            }
            case 1: {
                return this.reset(this.player, this.state);
            }
        }
        return this.reset(this.player, this.state);
    }

    /**
     * The state is set to null before the call, so it stays cleared even when the call throws.
     */
    private Object reset(i0.o_2 requester, R.i0_2 mutableState) {
        mutableState.setValue(null);
        try {
            i0.o_2.b(requester);
        } catch (Throwable th) {
            // failures are captured as a result and otherwise ignored
            u0.c_2.i(th);
        }
        return A5.p_2.a;
    }
}
