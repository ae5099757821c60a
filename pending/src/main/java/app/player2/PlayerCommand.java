/*
 * Carries the arguments for one of two composable calls and repeats that call when invoked with a
 * composer. Variants 0 and 1 both call ControlBar on a PlayerActivity target. Any other variant
 * treats the target as a String and calls StreamingUiKt.providerBadge with the same timestamp,
 * flags and change values.
 */
package app.player2;

import com.up10.iptv.ui.player.PlayerActivity;

import app.iptv.home.StreamingUiKt;
import core.Unit;
import functions.Function2;
import R.ComposeUtils;
import R.Composer;

public final class PlayerCommand implements Function2 {

    public final int variant;

    /**
     * The expected type depends on the variant: a PlayerActivity for 0 and 1, and a String
     * otherwise. A mismatched pairing fails with ClassCastException inside invoke.
     */
    public final Object target;
    public final long timestamp;
    public final boolean primary;
    public final boolean secondary;
    public final int changed;
    public final int changed1;

    public PlayerCommand(Object target, long timestamp, boolean primary, boolean secondary, int changed, int changed1, int variant) {
        this.variant = variant;
        this.target = target;
        this.timestamp = timestamp;
        this.primary = primary;
        this.secondary = secondary;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object var1, Object var2) {
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        int changed = this.changed;
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) var1;
                boolean finishOnResume = PlayerActivity.finishOnResume;
                // The lowest bit is forced on before updateChangedFlags is called; for example,
                // changed 8 becomes 9. changed1 is passed through unchanged as the last argument.
                int flags = ComposeUtils.updateChangedFlags(changed | 1);
                ((PlayerActivity) target).ControlBar(this.timestamp, this.primary, this.secondary, composer, flags, this.changed1);
                return unit;
            }
            case 1: {
                Composer composer = (Composer) var1;
                boolean finishOnResume = PlayerActivity.finishOnResume;
                int flags = ComposeUtils.updateChangedFlags(changed | 1);
                ((PlayerActivity) target).ControlBar(this.timestamp, this.primary, this.secondary, composer, flags, this.changed1);
                return unit;
            }
            default: {
                Composer composer = (Composer) var1;
                int flags = ComposeUtils.updateChangedFlags(changed | 1);
                // This branch runs for every variant other than 0 and 1, and it is the only branch
                // that does not go through PlayerActivity.
                StreamingUiKt.providerBadge((String) target, this.timestamp, this.primary, this.secondary, composer, flags, this.changed1);
                return unit;
            }
        }
    }
}
