/*
 * Carries the arguments of one UiHelpers.playVideo call and repeats that call when invoked with a
 * composer. The stored label, colors, style, text size, bold flag and both click actions are
 * passed through unchanged.
 */
package app.player2;

import app.iptv.home.UiHelpers;
import core.Unit;
import functions.ClickAction;
import functions.Function2;
import modifier.Modifier;
import R.ComposeUtils;
import R.Composer;

public final class PlayerOverlayContent4 implements Function2 {

    public final int variant;

    public final String label;
    public final long color;
    public final Modifier style;
    public final long textSize;

    public final boolean bold;
    public final ClickAction onClick;
    public final ClickAction onLongClick;

    public final int width;
    public final int height;

    /**
     * The two int arguments after onLongClick are kept in width and height. Both are used only as
     * flag arguments to playVideo.
     */
    public PlayerOverlayContent4(String label, long color, Modifier style, long textSize, boolean bold, ClickAction onClick, ClickAction onLongClick, int changed, int changed1, int variant) {
        this.variant = variant;
        this.label = label;
        this.color = color;
        this.style = style;
        this.textSize = textSize;
        this.bold = bold;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.width = changed;
        this.height = changed1;
    }

    @Override
    public final Object invoke(Object p4, Object p5) {
        // The variant only picks a branch; both branches make the same call with the same
        // arguments.
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) p4;
                // The lowest bit is forced on before updateChangedFlags is called. For example, a
                // stored width of 4 becomes 5 before the update.
                int flags = ComposeUtils.updateChangedFlags(this.width | 1);
                ClickAction longClick = this.onLongClick;
                // height is passed through without change as the final argument.
                int height = this.height;
                UiHelpers.playVideo(this.label, this.color, this.style, this.textSize, this.bold, this.onClick, longClick, composer, flags, height);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p4;
                int flags = ComposeUtils.updateChangedFlags(this.width | 1);
                ClickAction longClick = this.onLongClick;
                int height = this.height;
                UiHelpers.playVideo(this.label, this.color, this.style, this.textSize, this.bold, this.onClick, longClick, composer, flags, height);
                return Unit.INSTANCE;
            }
        }
    }
}
