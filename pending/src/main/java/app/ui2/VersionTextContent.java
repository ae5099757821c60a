/*
 * Replays PlayerComponents.FilterChip from a stored label, selected flag, color and click
 * callback, returning A5.p_2.a.
 */
package app.ui2;

public final class VersionTextContent implements N5.e {
    public final String label;
    public final boolean selected;
    public final long color;
    public final N5.a_2 onClick;
    public final int changed;
    public final int flags;

    /**
     * The parameter order differs from the call: changed and flags come first here but last in
     * FilterChip, and label moves from last to first.
     */
    public VersionTextContent(int changed, int flags, long color, N5.a_2 onClick, String label, boolean selected) {
        this.label = label;
        this.selected = selected;
        this.color = color;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.s_2 composer = (R.s_2) composerArg;
        ((Integer) changedArg).getClass();
        // changed's lowest bit is set before R.A_2.H.
        int updatedChanged = R.A_2.H(this.changed | 1);
        N5.a_2 onClick = this.onClick;
        int flags = this.flags;
        PlayerComponents.FilterChip(label, selected, color, onClick, composer, updatedChanged, flags);
        return A5.p_2.a;
    }
}
