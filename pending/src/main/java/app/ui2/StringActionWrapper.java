/*
 * Replays one of two composable calls from three strings plus two extra values. Kind 0 opens
 * UiHelpers.showAlertDialog, and any other kind renders SettingsScreensKt.showTextSetting.
 * Listener and callback change type with the kind, so callers must store values that match the
 * chosen branch. The invoke argument must be a non-null Integer, and its value is not used.
 */
package app.ui2;

import app.ui3.SettingsScreensKt;
import app.iptv.home.UiHelpers;

public final class StringActionWrapper implements N5.e {
    public final int kind;
    public final String first;
    public final String second;
    public final String third;
    public final Object listener;
    public final A5.c_2 callback;
    public final int flags;
    public final int retries;

    public StringActionWrapper(String first, String second, String third, Object listener, A5.c_2 callback, int flags, int retries, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.listener = listener;
        this.callback = callback;
        this.flags = flags;
        this.retries = retries;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                // ORs flags with 1 and passes it through R.A_2.H, so flags 0 becomes 1.
                int updateChangedFlags = R.A_2.H(this.flags | 1);
                String first = this.first;
                String second = this.second;
                String third = this.third;
                N5.a_2 clickAction = (N5.a_2) this.callback;
                int retries = this.retries;
                // Listener is passed before callback here, and both must be N5.a_2 values.
                UiHelpers.showAlertDialog(first, second, third, (N5.a_2) this.listener, clickAction, composer, updateChangedFlags, retries);
                return A5.p_2.a;
            default:
                R.s_2 composer2 = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags2 = R.A_2.H(this.flags | 1);
                // In this branch listener must be a String and callback must be an N5.c_2.
                SettingsScreensKt.showTextSetting(this.first, this.second, this.third, (String) this.listener, (N5.c_2) this.callback, composer2, updateChangedFlags2, this.retries);
                return A5.p_2.a;
        }
    }
}
