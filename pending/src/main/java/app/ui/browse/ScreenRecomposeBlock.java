/*
 * A two-argument callback that calls a BrowseScreenKt composable again with values captured at
 * construction. Kind 0 calls filterChip and any other kind calls captionText, both with the same
 * label, long, flag and click callback. The first argument is cast to R.s_2 and passed on.
 */
package app.ui.browse;

public final class ScreenRecomposeBlock implements N5.e {
    public final int kind;
    public final String label;
    public final long delayMillis;
    public final boolean enabled;
    public final N5.a_2 content;
    public final int changedFlags;

    /**
     * Parameter order differs from field order: the first int becomes changedFlags and the second
     * becomes kind, so swapping them selects the other branch.
     */
    public ScreenRecomposeBlock(int i, int i2, long j, N5.a_2 clickAction, String str, boolean z) {
        this.kind = i2;
        this.label = str;
        this.delayMillis = j;
        this.enabled = z;
        this.content = clickAction;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String label = this.label;
                long j = this.delayMillis;
                boolean z = this.enabled;
                N5.a_2 onClick = this.content;
                // Bit 0 of the stored flags is set before R.A_2.H is applied to them. The other
                // branch does the same.
                int i = this.changedFlags | 1;
                R.s_2 composerImpl = (R.s_2) obj;
                ((Integer) obj2).intValue();
                int hH = R.A_2.H(i);
                String label2 = label;
                long delayOrNull = j;
                boolean enabled = z;
                N5.a_2 onClick2 = onClick;
                int i2 = hH;
                BrowseScreenKt.filterChip(label2, delayOrNull, enabled, onClick2, composerImpl, i2);
                return A5.p_2.a;
            default:
                String str2 = this.label;
                long seek = this.delayMillis;
                boolean enabled2 = this.enabled;
                N5.a_2 content = this.content;
                int i3 = this.changedFlags | 1;
                R.s_2 composerImpl2 = (R.s_2) obj;
                ((Integer) obj2).intValue();
                int hH2 = R.A_2.H(i3);
                String kidsTagLabel = str2;
                long delayOrNull2 = seek;
                boolean isKidsMode = enabled2;
                N5.a_2 onClick3 = content;
                int i4 = hH2;
                BrowseScreenKt.captionText(kidsTagLabel, delayOrNull2, isKidsMode, onClick3, composerImpl2, i4);
                return A5.p_2.a;
        }
    }
}
