/*
 * A composable lambda that recomposes one fixed screen or component chosen by kind. It takes the
 * composer and the caller's flags, but rebuilds the flags from the value stored at construction.
 * Many kinds share a target, so the switch maps thirty kinds onto fewer composables. Every call
 * returns unit.
 */
package com.up10.iptv.actions;

import app.cache.CacheComposables;
import app.games.GamesScreenKt;
import app.iptv.home.UiHelpers;
import app.iptv.home.UiHelpers2;
import app.elbezo.PlayerScreens;
import app.pix.LicenseScreenKt;
import app.pix.LicenseScreensKt;
import app.recording.ui.RecordingsUiKt;
import app.ui.browse.BrowseScreenKt;
import app.ui.login.LoginScreenKt;
import app.ui.series.SeriesScreen;
import app.ui2.PlayerComponents;
import app.ui2.UpdatePrompt;
import app.ui3.SettingsScreensKt;

// Re-invokes one composable per kind, passing the stored flags with the lowest bit set.
public final class AiComposableRouter implements N5.e {
    /**
     * Values 0 to 28 have their own case. Every other value, including negatives, goes to
     * showContinueWatching.
     */
    public final int kind;
    /**
     * Flags captured at construction and reused on every call, in place of the caller's value.
     */
    public final int changedFlags;

    public AiComposableRouter(int changedFlags, int kind) {
        this.kind = kind;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        int kind = this.kind;
        // The composer must be an R.s_2 and the second argument an Integer, or the casts throw.
        R.s_2 currentComposer = (R.s_2) composer;
        Integer changed = (Integer) changedFlags;
        switch (kind) {
            // Kinds 0 to 2 call AiScreen with identical arguments, so they behave the same.
            case 0: {
                // The caller's flags are only unboxed and never used, but a null second argument
                // still throws here, before the composable runs.
                changed.intValue();
                // For example, stored flags of 4 give 4 | 1 = 5, while stored flags of 5 stay 5,
                // so setting the bit again changes nothing.
                AiScreenKt.AiScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 1: {
                changed.intValue();
                AiScreenKt.AiScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 2: {
                changed.intValue();
                AiScreenKt.AiScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Kinds 3 and 4 draw the two player components, the live badge and the empty
            // placeholder.
            case 3: {
                changed.intValue();
                PlayerComponents.LiveBadge(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 4: {
                changed.intValue();
                PlayerComponents.EmptyPlaceholder(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Kinds 5 and 6 share showLastCrashDialog, and 7 and 8 share UpdatePromptContent.
            case 5: {
                changed.intValue();
                UiHelpers.showLastCrashDialog(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 6: {
                changed.intValue();
                UiHelpers.showLastCrashDialog(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 7: {
                changed.intValue();
                UpdatePrompt.UpdatePromptContent(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 8: {
                changed.intValue();
                UpdatePrompt.UpdatePromptContent(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Kind 9 alone reaches gamesScreen, while kinds 10 to 12 all reach searchScreen.
            case 9: {
                changed.intValue();
                GamesScreenKt.gamesScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 10: {
                changed.intValue();
                BrowseScreenKt.searchScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 11: {
                changed.intValue();
                BrowseScreenKt.searchScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 12: {
                changed.intValue();
                BrowseScreenKt.searchScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Kinds 13 and 14 are the two license composables, which come from different classes.
            case 13: {
                changed.intValue();
                LicenseScreenKt.renderLicenseScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 14: {
                changed.intValue();
                LicenseScreensKt.ExpiredLicenseDialog(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Kind 15 draws NewBadge, and kinds 16 and 17 share cacheSection.
            case 15: {
                changed.intValue();
                LoginScreenKt.NewBadge(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 16: {
                changed.intValue();
                CacheComposables.cacheSection(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 17: {
                changed.intValue();
                CacheComposables.cacheSection(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Kinds 18 and 19 touch the second argument with getClass instead of unboxing. A null
            // still throws, but a non-null value is never read.
            case 18: {
                changed.getClass();
                UiHelpers2.translationCaption(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 19: {
                changed.getClass();
                UiHelpers2.translationCaption(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Kinds 20 and 21 share requireNoValue. Kind 22 shows the recordings list and kind 23
            // the series catalog.
            case 20: {
                changed.intValue();
                PlayerScreens.requireNoValue(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 21: {
                changed.intValue();
                PlayerScreens.requireNoValue(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 22: {
                changed.intValue();
                RecordingsUiKt.RecordingsList(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 23: {
                changed.intValue();
                SeriesScreen.SeriesCatalogScreen(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Kinds 24 to 28 and the default all call settings composables, and 26 and 27 both
            // reach showDiagnostics.
            case 24: {
                changed.intValue();
                SettingsScreensKt.showDeviceInfo(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 25: {
                changed.intValue();
                SettingsScreensKt.showRecordingSettings(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 26: {
                changed.intValue();
                SettingsScreensKt.showDiagnostics(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 27: {
                changed.intValue();
                SettingsScreensKt.showDiagnostics(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            case 28: {
                changed.intValue();
                SettingsScreensKt.showHandsFreeSetting(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
            // Any kind without its own case lands here. A new kind added without a case therefore
            // shows showContinueWatching.
            default: {
                changed.intValue();
                SettingsScreensKt.showContinueWatching(R.A_2.H(this.changedFlags | 1), currentComposer);
                return A5.p_2.a;
            }
        }
    }
}
