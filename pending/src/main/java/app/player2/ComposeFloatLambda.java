/*
 * Replays one LiveScreenKt.SeparatorLine call with the captured weight and visibility each time
 * invoke runs. The first invoke argument, cast to R.s_2, is the composer, and the stored flags are
 * passed with bit 0 set, through R.A_2.H.
 */
package app.player2;

/**
 * Restart lambda that recomposes {@link LiveScreenKt#SeparatorLine} with the captured arguments.
 */
public final class ComposeFloatLambda implements N5.e {
    public final float weight;
    public final boolean visible;
    public final int flags;

    public ComposeFloatLambda(float weight0, boolean visible0, int flags0) {
        float f = LiveScreenKt.ListItemHeight;
        this.weight = weight0;
        this.visible = visible0;
        this.flags = flags0;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        R.s_2 composer = (R.s_2) p1;
        int iH = R.A_2.H(this.flags | 1);
        float f = LiveScreenKt.ListItemHeight;
        LiveScreenKt.SeparatorLine(this.weight, this.visible, composer, iH);
        return A5.p_2.a;
    }
}
