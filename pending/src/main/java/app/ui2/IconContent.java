/*
 * Wraps a single Z.f_2 content slot in one of several container composables chosen by mode, and
 * replays it on invoke. Every branch null-checks changedArg, sets the lowest bit of changed and
 * passes it through R.A_2.H. Each then calls its container with the content, the composer and that
 * value, in that order.
 */
package app.ui2;

import app.cache.CacheScreen;
import app.iptv.home.AppHelpers;
import app.iptv.home.UiHelpers2;

public final class IconContent implements N5.e {
    public final int mode;
    public final Z.f_2 content;
    public final int changed;

    /**
     * No mode is rejected: 0 and 1 both give DeviceLayout.ScreenLayout, 2 gives
     * DeviceLayout.ConfigSizedBox, 3 gives UiHelpers2.keyHandlerBox and 4 gives
     * AppHelpers.showIconContent.
     */
    public IconContent(Z.f_2 content, int changed, int mode) {
        this.mode = mode;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // mode is final, so every invoke on one instance takes the same branch.
        switch (this.mode) {
            case 0:
                R.s_2 layoutComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int layoutChanged = R.A_2.H(this.changed | 1);
                DeviceLayout.ScreenLayout(this.content, layoutComposer, layoutChanged);
                return A5.p_2.a;
            case 1:
                R.s_2 screenComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int screenChanged = R.A_2.H(this.changed | 1);
                DeviceLayout.ScreenLayout(this.content, screenComposer, screenChanged);
                return A5.p_2.a;
            case 2:
                R.s_2 boxComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int boxChanged = R.A_2.H(this.changed | 1);
                DeviceLayout.ConfigSizedBox(this.content, boxComposer, boxChanged);
                return A5.p_2.a;
            case 3:
                R.s_2 keyComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int keyChanged = R.A_2.H(this.changed | 1);
                UiHelpers2.keyHandlerBox(this.content, keyComposer, keyChanged);
                return A5.p_2.a;
            case 4:
                R.s_2 iconComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int iconChanged = R.A_2.H(this.changed | 1);
                AppHelpers.showIconContent(this.content, iconComposer, iconChanged);
                return A5.p_2.a;
            // Any mode outside 0 to 4, negatives included, ends in CacheScreen.Content.
            default:
                R.s_2 cacheComposer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int cacheChanged = R.A_2.H(this.changed | 1);
                CacheScreen.Content(this.content, cacheComposer, cacheChanged);
                return A5.p_2.a;
        }
    }
}
