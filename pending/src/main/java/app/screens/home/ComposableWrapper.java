/*
 * Deferred call into one of several screen composables, each taking a ClickAction, a composer and
 * changed flags, with kind picking the screen when invoke runs. invoke casts its first argument to
 * Composer, requires an Integer second argument whose value it ignores, and passes the stored
 * flags with bit 0 set through updateFlags.
 */
package app.screens.home;

import R.ComposeUtils;
import R.Composer;

import functions.ClickAction;
import functions.Function2;

import lang.Unit;

import app.ui.browse.BrowseScreenKt;

import app.ui3.NetTestScreen;
import app.ui3.SettingsScreensKt;

import app.pix.LicenseScreensKt;

import app.ui.login.LoginScreenKt;

public final class ComposableWrapper implements Function2 {
    public final int kind;
    public final ClickAction action;
    public final int flags;

    /**
     * The parameter order is flags, kind, action, unlike the field order; swapping the two ints
     * still compiles but renders the wrong screen.
     */
    public ComposableWrapper(int flags, int kind, ClickAction action) {
        this.kind = kind;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj1;
        ((Integer) obj2).getClass();
        // Kinds 0 and 1 both render mainContent.
        switch (kind) {
            case 0:

                int i5 = ComposeUtils.updateFlags(this.flags | 1);
                MainScreenKt.mainContent(this.action, composer, i5);
                return Unit.INSTANCE;
            case 1:

                int i6 = ComposeUtils.updateFlags(this.flags | 1);
                MainScreenKt.mainContent(this.action, composer, i6);
                return Unit.INSTANCE;
            case 2:

                int i7 = ComposeUtils.updateFlags(this.flags | 1);
                BrowseScreenKt.kidsReviewDialog(this.action, composer, i7);
                return Unit.INSTANCE;
            case 3:

                int i8 = ComposeUtils.updateFlags(this.flags | 1);
                LicenseScreensKt.LicenseScreen(this.action, composer, i8);
                return Unit.INSTANCE;
            case 4:

                int i9 = ComposeUtils.updateFlags(this.flags | 1);
                LoginScreenKt.LoginScreen(this.action, composer, i9);
                return Unit.INSTANCE;
            case 5:

                int i10 = ComposeUtils.updateFlags(this.flags | 1);
                NetTestScreen.InternetTestSection(this.action, composer, i10);
                return Unit.INSTANCE;
            case 6:

                int i11 = ComposeUtils.updateFlags(this.flags | 1);
                // Kinds 6 and 7 both render showSessionScreen.
                SettingsScreensKt.showSessionScreen(this.action, composer, i11);
                return Unit.INSTANCE;
            case 7:

                int i12 = ComposeUtils.updateFlags(this.flags | 1);
                SettingsScreensKt.showSessionScreen(this.action, composer, i12);
                return Unit.INSTANCE;
            case 8:

                int i13 = ComposeUtils.updateFlags(this.flags | 1);
                SettingsScreensKt.showAccountTab(this.action, composer, i13);
                return Unit.INSTANCE;
            case 9:

                int i14 = ComposeUtils.updateFlags(this.flags | 1);
                SettingsScreensKt.showEpgTimeShift(this.action, composer, i14);
                return Unit.INSTANCE;
            case 10:

                int i15 = ComposeUtils.updateFlags(this.flags | 1);
                SettingsScreensKt.showServersScreen(this.action, composer, i15);
                return Unit.INSTANCE;
            // Kind 11 and any kind outside 0 to 10, negatives included, render showVoiceHelp.
            default:

                int i16 = ComposeUtils.updateFlags(this.flags | 1);
                SettingsScreensKt.showVoiceHelp(this.action, composer, i16);
                return Unit.INSTANCE;
        }
    }
}
