/*
 * Composable that draws a single icon from ResultUtils.defaultIcon, tinted with AppColors.icon,
 * and skips itself when the change flags show nothing changed.
 */
package app.ui.series;

import R.Composer;
import functions.Function2;
import stdlib.Unit;
import material.IconKt;
import results.ResultUtils;
import theme.AppColors;

public final class PlaceholderComposable implements Function2 {
    public static final PlaceholderComposable INSTANCE = new PlaceholderComposable();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skips only when the low two flag bits equal 2 and the composer allows skipping.
        // Otherwise the icon is always drawn.
        if ((((Number) obj2).intValue() & 3) == 2) {
            if (composer.getSkipping()) {
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            }
        }
        IconKt.Icon(ResultUtils.defaultIcon(), null, null, AppColors.icon, composer, 48, 4);
        return Unit.INSTANCE;
    }
}
