/*
 * Replays a labeled button composable from a stored label, action callback and modifier, chosen by
 * mode. Mode 0 gives PlayerComponents.BackLabelButton, 1 gives RecordingControl.LabelButton, and
 * anything else gives LicenseScreensKt.KeyCell. All three take the same argument order, with the
 * updated value first and the label last.
 */
package app.ui2;

import app.pix.LicenseScreensKt;
import app.elbezo.RecordingControl;

public final class SlotContent implements N5.e {
    public final int mode;
    public final String label;
    public final N5.a_2 action;
    public final d0.p_2 modifier;
    /**
     * Serves as the changed value here: each branch sets its lowest bit and passes it through
     * R.A_2.H.
     */
    public final int flags;

    /**
     * This four-argument form always yields mode 0; the five-argument form below is needed for the
     * other two.
     */
    public SlotContent(String label, N5.a_2 action, d0.p_2 modifier, int flags) {
        this.mode = 0;
        this.label = label;
        this.action = action;
        this.modifier = modifier;
        this.flags = flags;
    }

    public SlotContent(String label, d0.p_2 modifier, N5.a_2 action, int flags, int mode) {
        this.mode = mode;
        this.label = label;
        this.modifier = modifier;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        R.s_2 composer = (R.s_2) composerArg;
        Integer changedValue = (Integer) changedArg;
        switch (mode) {
            case 0:
                // Case 0 null-checks changedArg with getClass and the others with intValue; either
                // throws on null before any call.
                changedValue.getClass();
                int backChanged = R.A_2.H(this.flags | 1);
                String backLabel = this.label;
                PlayerComponents.BackLabelButton(backChanged, this.action, composer, this.modifier, backLabel);
                return A5.p_2.a;
            case 1:
                changedValue.intValue();
                int recordChanged = R.A_2.H(this.flags | 1);
                String recordLabel = this.label;
                d0.p_2 recordModifier = this.modifier;
                RecordingControl.LabelButton(recordChanged, this.action, composer, recordModifier, recordLabel);
                return A5.p_2.a;
            default:
                changedValue.intValue();
                int keyChanged = R.A_2.H(this.flags | 1);
                String keyLabel = this.label;
                d0.p_2 keyModifier = this.modifier;
                LicenseScreensKt.KeyCell(keyChanged, this.action, composer, keyModifier, keyLabel);
                return A5.p_2.a;
        }
    }
}
