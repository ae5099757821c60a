/*
 * A two-argument callback that calls one of two composables again with captured values. Kind 0
 * passes value as a String to BrowseScreenKt.kidsTag; any other kind passes it as a q0.e to
 * ChannelScreenKt.ChipButton.
 */
package app.ui.browse;

import app.epg.ChannelScreenKt;

public final class TextRecomposeBlock implements N5.e {
    public final int kind;
    public final boolean enabled;
    public final N5.a_2 content;
    public final int changedFlags;
    public final Object value;

    /**
     * value must match kind because invoke casts it; for example, a String paired with a nonzero
     * kind throws ClassCastException.
     */
    public TextRecomposeBlock(Object value, boolean z, N5.a_2 clickAction, int i, int i2) {
        this.kind = i2;
        this.enabled = z;
        this.content = clickAction;
        this.changedFlags = i;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        N5.a_2 kidsUrl = this.content;
        int i3 = this.changedFlags;

        R.s_2 composer = (R.s_2) obj;
        ((Integer) obj2).intValue();

        int i2 = ((i3 | 1));

        Object content = this.value;
        boolean className = this.enabled;
        int m = R.A_2.H(i2);
        switch (kind) {
            case 0:
                String targetUrl = (String) content;
                BrowseScreenKt.kidsTag(targetUrl, className, kidsUrl, composer, m);
                return A5.p_2.a;
            default:
                q0.e slot = (q0.e) content;
                ChannelScreenKt.ChipButton(slot, className, kidsUrl, composer, m);
                return A5.p_2.a;
        }
    }
}
