/*
 * Applies a SettingsTab to the shared mode holders. Variant 0 marks Parental unlocked,
 * stores mode, clears lastModeField and opens the panel via setPanelOpen. The other variant stores
 * mode directly only for PARENTAL while Parental is active. Otherwise it remembers mode in
 * lastModeField and opens the panel.
 */
package app.ui3;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.up10.iptv.data.Parental;

public final class ParentalToggleAction implements Function0 {
    public final int variant;
    public final SettingsTab mode;
    public final MutableState modeField;
    public final MutableState lastModeField;
    public final MutableState visibilityFlag;

    public ParentalToggleAction(SettingsTab mode, MutableState modeField, MutableState lastModeField, MutableState visibilityFlag, int variant) {
        this.variant = variant;
        this.mode = mode;
        this.modeField = modeField;
        this.lastModeField = lastModeField;
        this.visibilityFlag = visibilityFlag;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                Parental.INSTANCE.setUnlocked(true);
                this.modeField.setValue(this.mode);
                this.lastModeField.setValue(null);
                SettingsScreensKt.setPanelOpen(this.visibilityFlag, true);
                return unit;
            default:
                SettingsTab positionInfoQuery = SettingsTab.PARENTAL;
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
