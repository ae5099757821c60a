package app.ui.browse;

import R.i0_2;

import com.up10.iptv.data.KidsGuard;

/**
 * A no-argument callback keyed by a string, whose effect depends on kind. Kind 0 sets the
 * KidsGuard override for the key to null and kind 1 sets it to true; both then set the state to
 * true.
 */
public final class KidsGuardOverrideAction implements N5.a_2 {
    public final int kind;
    public final String key;
    /**
     * Holds a Boolean after kinds 0 and 1 but the key String itself after any other kind, so
     * readers must expect the type that matches the kind in use.
     */
    public final i0_2 selectedState;

    public KidsGuardOverrideAction(String str, i0_2 mutableState, int i) {
        this.kind = i;
        this.key = str;
        this.selectedState = mutableState;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        String str = this.key;
        i0_2 mutableState = this.selectedState;
        switch (this.kind) {
            case 0:
                KidsGuard kidsGuard = KidsGuard.INSTANCE;
                String key = str;
                kidsGuard.setOverride(key, null);
                W5.j_2 regexPattern = BrowseScreenKt.diacriticsRegex;
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 1:
                KidsGuard kidsGuard2 = KidsGuard.INSTANCE;
                String key2 = str;
                Boolean up = Boolean.TRUE;
                kidsGuard2.setOverride(key2, up);
                W5.j_2 regexPattern2 = BrowseScreenKt.diacriticsRegex;
                mutableState.setValue(up);
                return unit;
            default:
                // Other kinds never touch KidsGuard; they only store the key in the state.
                mutableState.setValue(str);
                return unit;
        }
    }
}
