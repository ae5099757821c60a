/*
 * A no-argument callback that writes one state holder according to kind. Most kinds store a fixed
 * null, true, false or empty string. A few flip a boolean, write through HomeScreenKt helpers, or
 * read the value back. Every kind except 15 returns unit.
 */
package com.up10.iptv.actions;

import app.games.GamesScreenKt;
import app.iptv.home.HomeScreenKt;
import app.ui2.ReminderComposables;

public final class AiStateResetter implements N5.a_2 {
    public final int kind;
    public final R.i0_2 state;

    public AiStateResetter(int kind, R.i0_2 state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        R.i0_2 state = this.state;
        // Kinds 0, 1, 7, 8, 11, 14 and 20 to 22 store null. Kinds 2, 5, 9, 16, 23, 25 and 28 store
        // true. Kinds 3, 4, 6, 10 and 24 store false.
        switch (this.kind) {
            case 0: state.setValue(null); return unit;
            case 1: state.setValue(null); return unit;
            case 2: state.setValue(true); return unit;
            case 3: state.setValue(false); return unit;
            case 4: state.setValue(false); return unit;
            case 5: state.setValue(true); return unit;
            case 6: state.setValue(false); return unit;
            case 7: state.setValue(null); return unit;
            case 8: state.setValue(null); return unit;
            case 9: state.setValue(true); return unit;
            case 10: state.setValue(false); return unit;
            case 11: state.setValue(null); return unit;
            // Kind 12 flips the stored Boolean. A null or non-Boolean value throws on the cast or
            // the unboxing.
            case 12: state.setValue(!((Boolean) state.getValue())); return unit;
            // Kinds 13, 17 and 18 write through HomeScreenKt.writeBoolState instead of calling
            // setValue directly.
            case 13: HomeScreenKt.writeBoolState(state, false); return unit;
            case 14: state.setValue(null); return unit;
            // Kind 15 alone returns the state's current value instead of unit, and that value must
            // be a String or null.
            case 15: return (String) state.getValue();
            case 16: state.setValue(true); return unit;
            case 17: HomeScreenKt.writeBoolState(state, true); return unit;
            case 18: HomeScreenKt.writeBoolState(state, false); return unit;
            // Kind 19 clears the state to an empty string rather than to null.
            case 19: state.setValue(""); return unit;
            case 20: { int flags = ReminderComposables.defaultFlags; state.setValue(null); return unit; }
            case 21: { int flags = ReminderComposables.defaultFlags; state.setValue(null); return unit; }
            case 22: state.setValue(null); return unit;
            case 23: state.setValue(true); return unit;
            case 24: state.setValue(false); return unit;
            case 25: { int flags = GamesScreenKt.zeroFlags; state.setValue(true); return unit; }
            // Kinds 26, 27 and every unmatched kind store the negation of what
            // GamesScreenKt.isFilterOn reports for this same state.
            case 26: state.setValue(!GamesScreenKt.isFilterOn(state)); return unit;
            case 27: state.setValue(!GamesScreenKt.isFilterOn(state)); return unit;
            case 28: { int flags = GamesScreenKt.zeroFlags; state.setValue(true); return unit; }
            default: state.setValue(!GamesScreenKt.isFilterOn(state)); return unit;
        }
    }
}
