/*
 * Click handler for the section menu: it writes false into the given state, then reports the
 * chosen section to the callback.
 */
package app.screens.home;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

public final class SelectSectionAction implements Function0 {
    public final int kind;
    public final Function1 onSelect;
    public final MutableState state;

    public SelectSectionAction(Function1 onSelect, MutableState state, int kind) {
        this.kind = kind;
        this.onSelect = onSelect;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1 and 2 select LIVE, MOVIES and SERIES, and every other kind selects KIDS. The
        // state is set to false before the callback runs, so the callback already sees it as
        // false.
        switch (this.kind) {
            case 0:
                this.state.setValue(Boolean.FALSE);
                this.onSelect.invoke(ContentType.LIVE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.FALSE);
                this.onSelect.invoke(ContentType.MOVIES);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(Boolean.FALSE);
                this.onSelect.invoke(ContentType.SERIES);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.FALSE);
                this.onSelect.invoke(ContentType.KIDS);
                return Unit.INSTANCE;
        }
    }
}
