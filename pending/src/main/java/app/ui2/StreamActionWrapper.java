/*
 * Replays one of two composable calls that take a name and a click action. Kind 0 renders
 * AppUtilsKt.textButton, and any other kind renders ChannelPlaybackHelper.showTimeLabel.
 */
package app.ui2;

import app.ui.AppUtilsKt;
import app.epg.ChannelPlaybackHelper;

public final class StreamActionWrapper implements N5.e {
    public final int kind;
    public final String name;
    public final N5.a_2 callback;
    public final int flags;

    /**
     * The parameter order is flags, kind, callback, name, which differs from the field order.
     */
    public StreamActionWrapper(int flags, int kind, N5.a_2 callback, String name) {
        this.kind = kind;
        this.name = name;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        A5.p_2 unit = A5.p_2.a;
        String name = this.name;
        switch (this.kind) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = R.A_2.H(this.flags | 1);
                AppUtilsKt.textButton(name, this.callback, composer, updateChangedFlags);
                return unit;
            default:
                R.s_2 composer2 = (R.s_2) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags2 = R.A_2.H(this.flags | 1);
                ChannelPlaybackHelper.showTimeLabel(name, this.callback, composer2, updateChangedFlags2);
                return unit;
        }
    }
}
