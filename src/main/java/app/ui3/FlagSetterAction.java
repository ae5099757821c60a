/*
 * Runs one of sixteen fixed writes on a single shared state holder, picked by the variant number
 * given at construction. b() always returns the same Unit.INSTANCE object. Most variants store TRUE or
 * FALSE, and variants 5 and 6 store the strings "movie" and "episode". Variant 4 and any
 * out-of-range variant store null, 7 flips the current Boolean, and 8 passes the holder to
 * SettingsScreensKt.setPanelOpen with false.
 */
package app.ui3;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagSetterAction implements Function0 {
    // Selects which of the merged click handlers this instance runs.
    public final int variant;
    /**
     * The one holder every variant writes to. The creator passes it in, so the creator sees each
     * write through the same reference.
     */
    public final MutableState state;

    public FlagSetterAction(int variant, MutableState state) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 1:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 2:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 3:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 4:
                this.state.setValue(null);
                return unit;
            case 5:
                this.state.setValue("movie");
                return unit;
            case 6:
                this.state.setValue("episode");
                return unit;
            case 7:
                MutableState mutableState = this.state;
                // Reads the current value as a Boolean and stores its negation, so TRUE becomes
                // FALSE. If the holder contains null or a non-Boolean, this line throws instead of
                // toggling.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 8:
                SettingsScreensKt.setPanelOpen(this.state, false);
                return unit;
            case 9:
                this.state.setValue(Boolean.FALSE);
                return unit;
            case 10:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 11:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 12:
                this.state.setValue(Boolean.FALSE);
                return unit;
            case 13:
                this.state.setValue(Boolean.FALSE);
                return unit;
            case 14:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 15:
                this.state.setValue(Boolean.TRUE);
                return unit;
            // Any variant below 0 or above 15 lands here and clears the state to null, the same as
            // variant 4.
            default:
                this.state.setValue(null);
                return unit;
        }
    }
}
