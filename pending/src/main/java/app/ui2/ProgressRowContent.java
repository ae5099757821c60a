/*
 * Holds the arguments of a UiEffectsKt.animatedBackground call and replays them on invoke, with
 * changed's lowest bit set through R.A_2.H and flags passed unchanged. Both switch branches make
 * the same call with the same fields, so the mode given to the constructor never changes what is
 * drawn.
 */
package app.ui2;

public final class ProgressRowContent implements N5.e {
    public final int mode;
    public final d0.p_2 modifier;
    public final long baseColor;
    public final long highlightColor;
    public final long shimmerColor;
    public final N5.f_2 content;
    public final int changed;
    public final int flags;

    /**
     * Parameters arrive in the same order the replayed call uses, with mode last.
     */
    public ProgressRowContent(d0.p_2 modifier, long baseColor, long highlightColor, long shimmerColor, N5.f_2 content, int changed, int flags, int mode) {
        this.mode = mode;
        this.modifier = modifier;
        this.baseColor = baseColor;
        this.highlightColor = highlightColor;
        this.shimmerColor = shimmerColor;
        this.content = content;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                // changedArg must be a non-null Integer, because getClass on a null throws before
                // anything is drawn; its value is otherwise ignored.
                int updatedChanged = R.A_2.H(this.changed | 1);
                N5.f_2 content = this.content;
                int flags = this.flags;
                UiEffectsKt.animatedBackground(this.modifier, this.baseColor, this.highlightColor, this.shimmerColor, content, composer, updatedChanged, flags);
                return A5.p_2.a;
            default:
                R.s_2 otherComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int otherChanged = R.A_2.H(this.changed | 1);
                N5.f_2 otherContent = this.content;
                int otherFlags = this.flags;
                UiEffectsKt.animatedBackground(this.modifier, this.baseColor, this.highlightColor, this.shimmerColor, otherContent, otherComposer, otherChanged, otherFlags);
                return A5.p_2.a;
        }
    }
}
