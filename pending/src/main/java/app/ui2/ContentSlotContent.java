/*
 * Replays one of two composables from a stored color, modifier and flags, and which one depends
 * only on the constructor used. Both calls take the updated changed value first, then flags, color
 * and the composer, with the modifier last.
 */
package app.ui2;

import app.iptv.home.AppHelpers;

public final class ContentSlotContent implements N5.e {
    public final int mode;
    public final long color;
    public final d0.p_2 modifier;
    public final int changed;
    public final int flags;

    /**
     * Putting the modifier first selects mode 0, which is replayed as
     * PlayerComponents.EqualizerIndicator.
     */
    public ContentSlotContent(d0.p_2 modifier, long color, int changed, int flags) {
        this.mode = 0;
        this.modifier = modifier;
        this.color = color;
        this.changed = changed;
        this.flags = flags;
    }

    /**
     * Putting the color first selects mode 1, which is replayed as AppHelpers.showKidsTitle.
     */
    public ContentSlotContent(long color, d0.p_2 modifier, int changed, int flags) {
        this.mode = 1;
        this.color = color;
        this.modifier = modifier;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                // The lowest bit of changed is set before R.A_2.H, as in the other branch.
                int updatedChanged = R.A_2.H(this.changed | 1);
                long color = this.color;
                PlayerComponents.EqualizerIndicator(updatedChanged, this.flags, color, composer, this.modifier);
                return A5.p_2.a;
            default:
                R.s_2 titleComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int titleChanged = R.A_2.H(this.changed | 1);
                d0.p_2 modifier = this.modifier;
                AppHelpers.showKidsTitle(titleChanged, this.flags, this.color, titleComposer, modifier);
                return A5.p_2.a;
        }
    }
}
