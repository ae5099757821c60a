/*
 * Deferred call into accountSection or showActivation with a stored action, content and flags; the
 * constructor used decides which one runs.
 */
package app.screens.home;

import R.ComposeUtils;
import R.Composer;

import functions.ClickAction;
import functions.Function1;
import functions.Function2;

import lang.Unit;

import app.pix.ActivationScreen;

public final class ActionComposable implements Function2 {
    public final int kind;
    public final ClickAction action;
    public final Function1 content;
    public final int flags;

    /**
     * This overload, with the action first, fixes kind at 1, so it always shows the activation
     * screen.
     */
    public ActionComposable(ClickAction action, Function1 content, int flags) {
        this.kind = 1;
        this.action = action;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj1;
        ((Integer) obj2).getClass();
        // Both targets take the updated flags as their first argument, ahead of the action and the
        // content.
        switch (kind) {
            case 0:
                int i5 = ComposeUtils.updateFlags(this.flags | 1);
                MainScreenKt.accountSection(i5, this.action, this.content, composer);
                return Unit.INSTANCE;
            default:
                int i10 = ComposeUtils.updateFlags(this.flags | 1);
                ActivationScreen.showActivation(i10, this.action, this.content, composer);
                return Unit.INSTANCE;
        }
    }

    /**
     * This overload, with the content first, fixes kind at 0 and selects accountSection. The two
     * overloads differ only in parameter order, so swapping the arguments changes which screen is
     * drawn.
     */
    public ActionComposable(Function1 content, ClickAction action, int flags) {
        this.kind = 0;
        this.content = content;
        this.action = action;
        this.flags = flags;
    }
}
