/*
 * Click handler that calls a four-argument callback with the pair's second value, then its first
 * value, then false twice. Both kinds do the same thing.
 */
package app.ui.series;

import functions.ClickAction;
import functions.Function4;
import stdlib.Pair;
import stdlib.Unit;

public final class PairActionCallback implements ClickAction {
    public final int kind;
    public final Function4 callback;
    public final Pair pair;

    public PairActionCallback(Function4 function4, Pair pair, int i) {
        this.kind = i;
        this.callback = function4;
        this.pair = pair;
    }

    @Override
    public final Object onClick() {
        switch (this.kind) {
            case 0:
                Object second = this.pair.second;
                Boolean bool = Boolean.FALSE;
                Object first = this.pair.first;
                // Argument order is second before first. Swapping them would hand the callback its
                // values in the wrong positions.
                this.callback.invoke(second, first, bool, bool);
                return Unit.INSTANCE;
            default:
                Object second2 = this.pair.second;
                Boolean bool2 = Boolean.FALSE;
                Object first2 = this.pair.first;
                this.callback.invoke(second2, first2, bool2, bool2);
                return Unit.INSTANCE;
        }
    }
}
