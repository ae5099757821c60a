/*
 * Stores thickness, modifier, indent and color for PlayerComponents.Divider and replays that call
 * on invoke. The arguments keep the constructor's order, with the composer inserted before the
 * updated changed value and flags.
 */
package app.ui2;

public final class SpacedContent implements N5.e {
    public final float thickness;
    public final d0.p_2 modifier;
    public final float indent;
    public final long color;
    public final int changed;
    public final int flags;

    public SpacedContent(float thickness, d0.p_2 modifier, float indent, long color, int changed, int flags) {
        this.thickness = thickness;
        this.modifier = modifier;
        this.indent = indent;
        this.color = color;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.s_2 composer = (R.s_2) composerArg;
        ((Integer) changedArg).getClass();
        // changed gets its lowest bit set before R.A_2.H, and changedArg only has to be non-null.
        int updatedChanged = R.A_2.H(this.changed | 1);
        long color = this.color;
        int flags = this.flags;
        PlayerComponents.Divider(thickness, modifier, indent, color, composer, updatedChanged, flags);
        return A5.p_2.a;
    }
}
