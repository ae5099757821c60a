/*
 * Callback whose b() writes TRUE (mode 0) or null (any other mode) into state, then passes holder,
 * cast to R.n0_2, to d.b_2.G with 1 and returns A5.p_2.a.
 */
package app.ui2;

public final class ResetFlagAction implements N5.a_2 {
    public final int mode;
    public final R.i0_2 state;
    public final R.h0_2 holder;

    public ResetFlagAction(R.i0_2 state, R.h0_2 holder, int mode) {
        this.mode = mode;
        this.state = state;
        this.holder = holder;
    }

    @Override
    public final Object b() {
        // Modes 1 and above behave identically.
        switch (this.mode) {
            case 0:
                this.state.setValue(Boolean.TRUE);
                d.b_2.G((R.n0_2) this.holder, 1);
                return A5.p_2.a;
            case 1:
                this.state.setValue(null);
                d.b_2.G((R.n0_2) this.holder, 1);
                return A5.p_2.a;
            default:
                this.state.setValue(null);
                d.b_2.G((R.n0_2) this.holder, 1);
                return A5.p_2.a;
        }
    }
}
