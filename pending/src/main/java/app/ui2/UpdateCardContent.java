/*
 * Holds every argument of one UiEffectsKt.showTitledDialog call and replays it on invoke,
 * returning A5.p_2.a. The field names don't match the slots: title fills the slot where
 * UpdatePrompt passes its dismiss callback, subtitle the title text, caption the subtitle, and
 * textSize the width. headerContent and actionContent fill the body and buttons slots.
 */
package app.ui2;

public final class UpdateCardContent implements N5.e {
    public final N5.a_2 title;
    public final String subtitle;
    public final q0.e icon;
    public final long tint;
    public final String caption;
    public final float textSize;
    public final N5.f_2 headerContent;
    public final N5.f_2 actionContent;
    public final int changed;
    public final int flags;

    public UpdateCardContent(N5.a_2 title, String subtitle, q0.e icon, long tint, String caption, float textSize, N5.f_2 headerContent, N5.f_2 actionContent, int changed, int flags) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.tint = tint;
        this.caption = caption;
        this.textSize = textSize;
        this.headerContent = headerContent;
        this.actionContent = actionContent;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.s_2 composer = (R.s_2) composerArg;
        ((Integer) changedArg).getClass();
        // The lowest bit of changed is set before R.A_2.H, and the incoming changedArg is only
        // null-checked.
        int updatedChanged = R.A_2.H(this.changed | 1);
        N5.f_2 actionContent = this.actionContent;
        int flags = this.flags;
        UiEffectsKt.showTitledDialog(title, subtitle, icon, tint, caption, textSize, headerContent, actionContent, composer, updatedChanged, flags);
        return A5.p_2.a;
    }
}
