/*
 * Replays one of three composables whose arguments share two untyped slots, first and second,
 * which are cast on invoke according to mode. Mode 0 casts first to d0.p_2 and second to Z.f_2 for
 * DeviceLayout.AdaptiveColumn. Mode 1 treats both as N5.a_2 callbacks for
 * LicenseScreensKt.ActivationScreen, and other modes take a modifier and an N5.a_2 for
 * CacheScreen.Toggle.
 */
package app.ui2;

import app.cache.CacheScreen;
import app.pix.LicenseScreensKt;

public final class DialogContent implements N5.e {
    public final int mode;
    public final Object first;
    public final A5.c_2 second;
    public final boolean visible;
    public final int changed;
    public final int flags;

    /**
     * The two-callback form always sets mode 1, so both slots are later cast to N5.a_2.
     */
    public DialogContent(N5.a_2 first, N5.a_2 second, boolean visible, int changed, int flags) {
        this.mode = 1;
        this.first = first;
        this.second = second;
        this.visible = visible;
        this.changed = changed;
        this.flags = flags;
    }

    /**
     * The modifier form takes its mode from the caller, and that mode must not be 1, or invoke
     * would cast the modifier to N5.a_2 and fail with a ClassCastException.
     */
    public DialogContent(boolean visible, d0.p_2 modifier, A5.c_2 second, int changed, int flags, int mode) {
        this.mode = mode;
        this.visible = visible;
        this.first = modifier;
        this.second = second;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                R.s_2 columnComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int columnChanged = R.A_2.H(this.changed | 1);
                Z.f_2 columnContent = (Z.f_2) this.second;
                int columnFlags = this.flags;
                DeviceLayout.AdaptiveColumn(this.visible, (d0.p_2) this.first, columnContent, columnComposer, columnChanged, columnFlags);
                return A5.p_2.a;
            case 1:
                R.s_2 activationComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int activationChanged = R.A_2.H(this.changed | 1);
                boolean visible = this.visible;
                int activationFlags = this.flags;
                LicenseScreensKt.ActivationScreen((N5.a_2) this.first, (N5.a_2) this.second, visible, activationComposer, activationChanged, activationFlags);
                return A5.p_2.a;
            default:
                R.s_2 toggleComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int toggleChanged = R.A_2.H(this.changed | 1);
                // For this branch, second must have been built as an N5.a_2, although the field is
                // typed A5.c_2.
                N5.a_2 action = (N5.a_2) this.second;
                int toggleFlags = this.flags;
                CacheScreen.Toggle(this.visible, (d0.p_2) this.first, action, toggleComposer, toggleChanged, toggleFlags);
                return A5.p_2.a;
        }
    }
}
