/*
 * Replays one of three composable calls, and each constructor fixes which one. Kind 0 renders
 * AppUtilsKt.iconTextButton, kind 1 renders BrowseScreenKt.toggleRow, and kind 2 renders
 * LicenseScreenKt.textRow. The target and name fields change type with the kind, and the
 * constructors guarantee matching values. The invoke argument must be a non-null Integer, and its
 * value is not used.
 */
package app.ui2;

import app.ui.browse.BrowseScreenKt;
import app.ui.AppUtilsKt;
import app.pix.LicenseScreenKt;

public final class ChannelActionWrapper implements N5.e {
    public final int kind;
    public final String channel;
    public final Object target;
    /**
     * Holds an N5.a_2 click action for kinds 0 and 1 and a d0.p_2 for kind 2.
     */
    public final Object name;
    public final boolean enabled;
    public final int flags;
    public final int retries;

    /**
     * Sets kind 2, where target is a String and name is a d0.p_2.
     */
    public ChannelActionWrapper(String channel, String target, d0.p_2 name, boolean enabled, int flags, int retries) {
        this.kind = 2;
        this.channel = channel;
        this.target = target;
        this.name = name;
        this.enabled = enabled;
        this.flags = flags;
        this.retries = retries;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                // ORs flags with 1 and passes it through R.A_2.H, so flags 8 becomes 9.
                int updateChangedFlags = R.A_2.H(this.flags | 1);
                q0.e painter = (q0.e) this.target;
                String channel = this.channel;
                N5.a_2 clickAction = (N5.a_2) this.name;
                int retries = this.retries;
                // Kind 0 passes the painter before the string, the reverse of the channel-first
                // order used by the other two branches.
                AppUtilsKt.iconTextButton(painter, channel, this.enabled, clickAction, composer, updateChangedFlags, retries);
                return A5.p_2.a;
            case 1:
                R.s_2 composer2 = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags2 = R.A_2.H(this.flags | 1);
                N5.a_2 clickAction2 = (N5.a_2) this.name;
                int retries2 = this.retries;
                // Kind 1 needs target to be a String and name to be a click action.
                BrowseScreenKt.toggleRow(this.channel, (String) this.target, this.enabled, clickAction2, composer2, updateChangedFlags2, retries2);
                return A5.p_2.a;
            default:
                R.s_2 composer3 = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags3 = R.A_2.H(this.flags | 1);
                String channel3 = this.channel;
                boolean enabled = this.enabled;
                int retries3 = this.retries;
                // Kind 2 passes name before enabled, unlike kinds 0 and 1, where enabled comes
                // before the action.
                LicenseScreenKt.textRow(channel3, (String) this.target, (d0.p_2) this.name, enabled, composer3, updateChangedFlags3, retries3);
                return A5.p_2.a;
        }
    }

    /**
     * Sets kind 1, where target is a String and name is a click action.
     */
    public ChannelActionWrapper(String channel, String target, boolean enabled, N5.a_2 name, int flags, int retries) {
        this.kind = 1;
        this.channel = channel;
        this.target = target;
        this.enabled = enabled;
        this.name = name;
        this.flags = flags;
        this.retries = retries;
    }

    /**
     * Sets kind 0, where target is a painter of type q0.e. Its parameter comes first, ahead of the
     * channel string.
     */
    public ChannelActionWrapper(q0.e target, String channel, boolean enabled, N5.a_2 name, int flags, int retries) {
        this.kind = 0;
        this.target = target;
        this.channel = channel;
        this.enabled = enabled;
        this.name = name;
        this.flags = flags;
        this.retries = retries;
    }
}
