/*
 * Replays one of several modifier-only composables by mode, each called with the modifier, the
 * composer, then R.A_2.H of changed with its lowest bit set. Modes 0 and 1 both give
 * AppHelpers.showAccountCard, 2 gives PlayerComponents.LoadingOverlay, 3
 * UiEffectsKt.emptyContainer and 4 ReminderComposables.ReminderBanner. Any other value gives
 * SubscriptionScreen.SubscriptionContent.
 */
package app.ui2;

import app.iptv.home.AppHelpers;
import app.pix.SubscriptionScreen;

public final class SectionContent implements N5.e {
    public final int mode;
    public final d0.p_2 modifier;
    public final int changed;

    /**
     * This is the only constructor, so callers pick the mode themselves; no value is rejected, and
     * anything above 4 falls to the default.
     */
    public SectionContent(d0.p_2 modifier, int changed, int mode) {
        this.mode = mode;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        R.s_2 composer = (R.s_2) composerArg;
        ((Integer) changedArg).getClass();
        // changedArg was null-checked before the switch, so a null fails the same way for every
        // mode.
        switch (mode) {
            case 0:
                int accountChanged = R.A_2.H(this.changed | 1);
                d0.p_2 accountModifier = this.modifier;
                AppHelpers.showAccountCard(accountModifier, composer, accountChanged);
                return A5.p_2.a;
            case 1:
                int cardChanged = R.A_2.H(this.changed | 1);
                d0.p_2 cardModifier = this.modifier;
                AppHelpers.showAccountCard(cardModifier, composer, cardChanged);
                return A5.p_2.a;
            case 2:
                int overlayChanged = R.A_2.H(this.changed | 1);
                d0.p_2 overlayModifier = this.modifier;
                PlayerComponents.LoadingOverlay(overlayModifier, composer, overlayChanged);
                return A5.p_2.a;
            case 3:
                int emptyChanged = R.A_2.H(this.changed | 1);
                d0.p_2 emptyModifier = this.modifier;
                UiEffectsKt.emptyContainer(emptyModifier, composer, emptyChanged);
                return A5.p_2.a;
            case 4:
                int bannerChanged = R.A_2.H(this.changed | 1);
                d0.p_2 bannerModifier = this.modifier;
                ReminderComposables.ReminderBanner(bannerModifier, composer, bannerChanged);
                return A5.p_2.a;
            // Negative modes also land here, since only 0 to 4 have cases.
            default:
                int subscriptionChanged = R.A_2.H(this.changed | 1);
                d0.p_2 subscriptionModifier = this.modifier;
                SubscriptionScreen.SubscriptionContent(subscriptionModifier, composer, subscriptionChanged);
                return A5.p_2.a;
        }
    }
}
