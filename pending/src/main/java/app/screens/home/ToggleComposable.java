/*
 * Holds the arguments of navItem so that a composer can later draw the navigation item again with
 * the same painter, label, states and action.
 */
package app.screens.home;

import R.ComposeUtils;
import R.Composer;

import functions.ClickAction;
import functions.Function2;

import lang.Unit;

import painting.Painter;

public final class ToggleComposable implements Function2 {
    public final Painter painter;
    public final String label;
    public final boolean enabled;
    public final boolean selected;
    public final ClickAction action;
    public final int flags;
    public final int size;

    public ToggleComposable(
            Painter painter, String label, boolean enabled, boolean selected,
            ClickAction action, int flags, int size) {
        this.painter = painter;
        this.label = label;
        this.enabled = enabled;
        this.selected = selected;
        this.action = action;
        this.flags = flags;
        this.size = size;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        Composer composer = (Composer) obj1;
        ((Integer) obj2).getClass();
        // Bit 0 is set on the stored flags before updateFlags, and the result is passed as
        // changed.
        int changed = ComposeUtils.updateFlags(this.flags | 1);
        Painter painter = this.painter;
        String label = this.label;
        ClickAction action = this.action;
        int i5 = this.size;
        // navItem takes size after the composer and the changed flags, while the constructor takes
        // it last, after flags; keep both orders in mind when adding parameters.
        MainScreenKt.navItem(
                painter,
                label,
                this.enabled,
                this.selected,
                action,
                composer,
                changed,
                i5
        );
        return Unit.INSTANCE;
    }
}
