/*
 * Lambda that, when invoked with a Composer, redraws InputField with the twelve values captured at
 * construction. It recomputes the changed-flags word on each call: changedFlags has its lowest
 * bit set before passing through updateChangedFlags, while defaultFlags is passed on unchanged.
 * Every captured value is forwarded in constructor order, so these positions
 * must match InputField's parameter list.
 */
package app.ui.login;

import A5.Unit;
import N5.ClickAction;
import N5.Function1;
import N5.Function2;
import R.ComposeUtils;
import R.Composer;
import i0.FocusRequester2;

public final class ContentScreenLambda implements Function2 {
    public final String           name;
    public final Function1        onClick;
    public final String           subtitle;
    public final q0.e             modifier;
    public final int              width;
    public final int              height;
    public final boolean          enabled;
    public final FocusRequester2  colors;
    public final Function1        onLongClick;
    public final ClickAction          shape;
    public final int              changedFlags;
    public final int              defaultFlags;

    public ContentScreenLambda(
        String name, Function1 onClick, String subtitle, q0.e modifier,
        int width, int height, boolean enabled, FocusRequester2 colors,
        Function1 onLongClick, ClickAction shape, int changedFlags, int defaultFlags
    ) {
        this.name         = name;
        this.onClick      = onClick;
        this.subtitle     = subtitle;
        this.modifier     = modifier;
        this.width        = width;
        this.height       = height;
        this.enabled      = enabled;
        this.colors       = colors;
        this.onLongClick  = onLongClick;
        this.shape        = shape;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object obj2) {
        Composer comp = (Composer) composer;
        ((Integer) obj2).getClass();
        // Example: changedFlags 6 becomes 7 before updateChangedFlags; a value that already has
        // bit 1 set, such as 7, stays 7.
        int updatedFlags = ComposeUtils.updateChangedFlags(changedFlags | 1);
        int dFlags       = defaultFlags;
        LoginScreenKt.InputField(
            name, onClick, subtitle, modifier,
            width, height, enabled, colors,
            onLongClick, shape,
            comp, updatedFlags, dFlags
        );
        return Unit.INSTANCE;
    }
}
