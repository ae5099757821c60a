/*
 * Carries the arguments of one PlayerOverlayRenderer.render call and repeats it when invoked with
 * a composer: three click actions, a visibility flag, an event callback and an overlay action.
 */
package app.player2;

import app.cache.PlayerOverlayRenderer;
import core.Unit;
import functions.ClickAction;
import functions.Function1;
import functions.Function2;
import R.ComposeUtils;
import R.Composer;

public final class ControlsContent implements Function2 {

    public final ClickAction top;
    public final ClickAction center;
    public final ClickAction bottom;
    public final boolean visible;
    public final Function1 onEvent;
    public final ClickAction overlay;

    public final int flags;
    public final int zIndex;

    public ControlsContent(ClickAction top, ClickAction center, ClickAction bottom, boolean visible, Function1 onEvent, ClickAction overlay, int flags, int zIndex) {
        this.top = top;
        this.center = center;
        this.bottom = bottom;
        this.visible = visible;
        this.onEvent = onEvent;
        this.overlay = overlay;
        this.flags = flags;
        this.zIndex = zIndex;
    }

    @Override
    public final Object invoke(Object var1, Object var2) {
        Composer composer = (Composer) var1;
        // The stored flags have their lowest bit set before updateChangedFlags is called; for
        // example, 2 becomes 3. zIndex is passed through unchanged as the last flag argument.
        int changed = ComposeUtils.updateChangedFlags(this.flags | 1);
        ClickAction togglePlay = this.overlay;
        int changed1 = this.zIndex;
        PlayerOverlayRenderer.render(this.top, this.center, this.bottom, this.visible, this.onEvent, togglePlay, composer, changed, changed1);
        return Unit.INSTANCE;
    }
}
