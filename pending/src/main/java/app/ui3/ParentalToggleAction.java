/*
 * Applies a PositionInfoQuery to the shared mode holders. Variant 0 marks Parental unlocked,
 * stores mode, clears lastModeField and opens the panel via setPanelOpen. The other variant stores
 * mode directly only for PARENTAL while Parental is active. Otherwise it remembers mode in
 * lastModeField and opens the panel.
 */
package app.ui3;

import R.i0_2;

import com.up10.iptv.data.Parental;

public final class ParentalToggleAction implements N5.a_2 {
    public final int variant;
    public final PositionInfoQuery mode;
    public final i0_2 modeField;
    public final i0_2 lastModeField;
    public final i0_2 visibilityFlag;

    public ParentalToggleAction(PositionInfoQuery positionInfoQuery, i0_2 mutableState, i0_2 mutableState2, i0_2 mutableState3, int i) {
        this.variant = i;
        this.mode = positionInfoQuery;
        this.modeField = mutableState;
        this.lastModeField = mutableState2;
        this.visibilityFlag = mutableState3;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        switch (this.variant) {
            case 0:
                Parental.INSTANCE.setUnlocked(true);
                this.modeField.setValue(this.mode);
                this.lastModeField.setValue(null);
                SettingsScreensKt.setPanelOpen(this.visibilityFlag, true);
                return unit;
            default:
                PositionInfoQuery positionInfoQuery = PositionInfoQuery.PARENTAL;
                // PARENTAL with Parental active is the one case that skips the panel. Every other
                // mode, and PARENTAL while inactive, goes through it.
                if (this.mode == positionInfoQuery && Parental.INSTANCE.getActive()) {
                    this.modeField.setValue(this.mode);
                } else {
                    this.lastModeField.setValue(this.mode);
                    SettingsScreensKt.setPanelOpen(this.visibilityFlag, true);
                }
                return unit;
        }
    }
}
