/*
 * A no-argument callback that stores the given Option in the selection state, sets the other state
 * to false and returns A5.p_2.a.
 */
package app.ui.browse;

import R.i0_2;

public final class ResetStateAction implements N5.a_2 {
    public final int kind;
    public final Option target;
    public final i0_2 selectedState;
    public final i0_2 loadingState;

    public ResetStateAction(Option option, i0_2 mutableState, i0_2 mutableState2, int i) {
        this.kind = i;
        this.target = option;
        this.selectedState = mutableState;
        this.loadingState = mutableState2;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        i0_2 mutableState = this.loadingState;
        i0_2 mutableState2 = this.selectedState;
        Option obj = this.target;
        // Both branches do the same work, so any kind gives the same result; the selection is
        // written before the flag is cleared.
        switch (this.kind) {
            case 0:
                W5.j_2 regexPattern = BrowseScreenKt.diacriticsRegex;
                mutableState2.setValue(obj);
                mutableState.setValue(Boolean.FALSE);
                return unit;
            default:
                W5.j_2 regexPattern2 = BrowseScreenKt.diacriticsRegex;
                mutableState2.setValue(obj);
                mutableState.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
