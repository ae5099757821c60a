/*
 * Click action that changes an integer counter: kinds 0 and 1 add one through
 * ComposeHelpers.increment, and any other kind sets it to 3 directly.
 */
package app.pix;

import R.Counter;
import runtime.Counter2;

import util.ComposeHelpers;

import core.Unit;

import functions.ClickAction;

public final class NavigationAction implements ClickAction {
    public final int kind;
    public final Counter2 navController;

    public NavigationAction(Counter2 navController, int kind) {
        this.kind = kind;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The Counter2 field is cast to Counter here, so a mismatched object fails with
                // ClassCastException when invoked, not when constructed.
                ComposeHelpers.increment((Counter) this.navController, 1);
                break;
            case 1:
                ComposeHelpers.increment((Counter) this.navController, 1);
                break;
            default:
                ((Counter) this.navController).setIntValue(3);
                break;
        }
        return Unit.INSTANCE;
    }
}
