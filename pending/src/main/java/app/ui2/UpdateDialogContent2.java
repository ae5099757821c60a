/*
 * Captures all arguments for PlayerComponents.SelectableItem, including the selection and enabled
 * flags, three callbacks and a Z.f_2 content slot, and replays that call on invoke. Only changed
 * is altered, getting its lowest bit set through R.A_2.H; flags and the rest pass as stored, and
 * A5.p_2.a is returned.
 */
package app.ui2;

public final class UpdateDialogContent2 implements N5.e {
    public final boolean selected;
    public final N5.a_2 onClick;
    public final d0.p_2 modifier;
    public final N5.a_2 onLongClick;
    public final k0.s_2 colors;
    public final float elevation;
    public final N5.a_2 onPress;
    public final N5.c_2 trailing;
    public final boolean enabled;
    /**
     * Unlike the callbacks, this slot is typed Z.f_2, the type UpdatePrompt builds with Z.g_2.d.
     */
    public final Z.f_2 content;
    public final int changed;
    public final int flags;

    public UpdateDialogContent2(boolean selected, N5.a_2 onClick, d0.p_2 modifier, N5.a_2 onLongClick, k0.s_2 colors, float elevation, N5.a_2 onPress, N5.c_2 trailing, boolean enabled, Z.f_2 content, int changed, int flags) {
        this.selected = selected;
        this.onClick = onClick;
        this.modifier = modifier;
        this.onLongClick = onLongClick;
        this.colors = colors;
        this.elevation = elevation;
        this.onPress = onPress;
        this.trailing = trailing;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.s_2 composer = (R.s_2) composerArg;
        ((Integer) changedArg).getClass();
        // Because changed is final, each invoke computes the same value, and changedArg's value is
        // never used.
        int updatedChanged = R.A_2.H(this.changed | 1);
        Z.f_2 content = this.content;
        int flags = this.flags;
        PlayerComponents.SelectableItem(selected, onClick, modifier, onLongClick, colors, elevation, onPress, trailing, enabled, content, composer, updatedChanged, flags);
        return A5.p_2.a;
    }
}
