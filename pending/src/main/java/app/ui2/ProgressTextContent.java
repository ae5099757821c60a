/*
 * Stores text, color, shadow color and the changed and flags values for UiEffectsKt.styledText,
 * and replays that call on invoke, returning A5.p_2.a.
 */
package app.ui2;

public final class ProgressTextContent implements N5.e {
    public final String text;
    public final long color;
    public final long shadowColor;
    public final int changed;
    public final int flags;

    public ProgressTextContent(String text, long color, long shadowColor, int changed, int flags) {
        this.text = text;
        this.color = color;
        this.shadowColor = shadowColor;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.s_2 composer = (R.s_2) composerArg;
        ((Integer) changedArg).getClass();
        // changedArg is only null-checked; the stored changed, with its lowest bit set, goes
        // through R.A_2.H.
        int updatedChanged = R.A_2.H(this.changed | 1);
        long shadowColor = this.shadowColor;
        int flags = this.flags;
        UiEffectsKt.styledText(text, color, shadowColor, composer, updatedChanged, flags);
        return A5.p_2.a;
    }
}
