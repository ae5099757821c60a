/*
 * Composable body that draws a fixed "0000 0000" text label filling the full width with
 * TextAlignment 3, shared as a singleton by RenderCache.
 */
package app.pix;

import functions.Function2;

import R.Composer;

import app.iptv.home.UiHelpers2;

import core.Unit;

import style.TextAlignment;

import ui.ModifierCompanion;

public final class ContentRenderer implements Function2 {
    public static final ContentRenderer INSTANCE = new ContentRenderer();

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        Composer composer = (Composer) composerObject;
        // Skips to the group end only when the change flags masked with 3 equal 2 and the composer
        // reports it can skip. In every other case it emits the label.
        if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
            UiHelpers2.textLabel("0000 0000", androidx.compose.foundation.layout.c_2.e(ModifierCompanion.INSTANCE, 1.0f), 0L, 0L, null, null, null, 0L, null, new TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer, 54, 0, 130556);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
