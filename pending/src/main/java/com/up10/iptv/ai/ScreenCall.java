/*
 * Wraps six different single-string composables behind one N5.e type. The index fixed at
 * construction selects which one invoke() calls. Each call gets the stored text, the R.s_2 passed
 * in as the first argument, and flags derived from the stored changed value. Every branch returns
 * A5.p_2.a.
 */
package com.up10.iptv.ai;

import app.ui.browse.BrowseScreenKt;
import app.ui.AppUtilsKt;
import app.ui3.SettingsScreensKt;
import app.ui2.PlayerComponents;
import app.ui2.ReminderComposables;

public final class ScreenCall implements N5.e {
    // selects which composable invoke() calls
    public final int $r8$classId;
    public final String text;
    public final int changed;

    /**
     * Mind the argument order: the second parameter holds the changed flags and the third the
     * branch index, so ScreenCall("x", 0, 4) calls BrowseScreenKt.emptyMessage with "x".
     */
    public ScreenCall(String str, int i, int i2) {
        this.$r8$classId = i2;
        this.text = str;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        R.s_2 composer = (R.s_2) obj;
        switch (this.$r8$classId) {
            case 0:
                String str = this.text;
                // Each branch or-es the stored flags with 1 and passes them through R.A_2.H, the
                // same derivation AiInputFieldCall uses.
                int flags = R.A_2.H(this.changed | 1);
                AiScreenKt.ThinkingDots(str, composer, flags);
                return A5.p_2.a;
            case 1:
                String str2 = this.text;
                int flags2 = R.A_2.H(this.changed | 1);
                PlayerComponents.MessageText(str2, composer, flags2);
                return A5.p_2.a;
            case 2:
                String str3 = this.text;
                int flags3 = R.A_2.H(this.changed | 1);
                AppUtilsKt.expandableText(str3, composer, flags3);
                return A5.p_2.a;
            case 3:
                String str4 = this.text;
                int flags4 = R.A_2.H(this.changed | 1);
                ReminderComposables.ButtonText(str4, composer, flags4);
                return A5.p_2.a;
            case 4:
                String str5 = this.text;
                int flags5 = R.A_2.H(this.changed | 1);
                BrowseScreenKt.emptyMessage(str5, composer, flags5);
                return A5.p_2.a;
            // Any index outside 0 to 4 lands here and shows a settings section title.
            default:
                String str6 = this.text;
                int flags6 = R.A_2.H(this.changed | 1);
                SettingsScreensKt.showSectionTitle(str6, composer, flags6);
                return A5.p_2.a;
        }
    }
}
