/*
 * A composable body that draws up to two small labels: a rounded, bordered "AGENDADO" tag when
 * scheduled is true, and a second, plain label when recording is true. It does no work when the
 * change flags and the composer both allow skipping.
 */
package app.player2;

import app.iptv.home.UiHelpers2;
import app.elbezo.PlayerScreens;
import core.Unit;
import functions.Function2;
import graphics.ColorKt;
import modifier.Modifier;
import modifier.ModifierCompanion;
import R.Composer;
import shape.CornerShapes;
import text.FontWeight;
import units.Dimens;

public final class AgendaBadgeOverlay implements Function2 {

    public final boolean scheduled;
    public final boolean recording;

    public AgendaBadgeOverlay(boolean scheduled, boolean recording) {
        this.scheduled = scheduled;
        this.recording = recording;
    }

    @Override
    public final Object invoke(Object var1, Object var2) {
        Composer composer = (Composer) var1;
        // Example: with a second argument of 6, 6 & 3 is 2, so a skipping composer leaves both
        // labels as last drawn. With 7, 7 & 3 is 3, and the labels are drawn again.
        if (((((Number) var2).intValue() & 0x3) == 0x2) && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // This replace group wraps only the scheduled tag. It is closed right after that
            // branch whether or not the tag was drawn, so the start and end calls always stay
            // paired.
            composer.startReplaceGroup(-419567375);
            ModifierCompanion companion = ModifierCompanion.companion;
            if (this.scheduled) {
                long textColor = ColorKt.colorOf(4294948014L);
                long textSize = Dimens.dp(10);
                FontWeight weight = FontWeight.strong;
                Modifier padded = androidx.compose.foundation.layout.a_2.o(companion, 8, 0.0f, 0.0f, 0.0f, 14);
                // The same radius of 6 is used for the clip shape and for the border shape, so
                // their corners match.
                float radius = 6;
                UiHelpers2.textLabel("\u23fa AGENDADO",
                        androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.a_2.l(PlayerScreens.withBorder(androidx.compose.foundation.a_2.b(com.google.android.gms.internal.cast.n_2.m(padded,
                        CornerShapes.rounded(radius)), ColorKt.colorOfInt(872372814), ColorKt.defaultColor), 1, ColorKt.colorOf(2164218446L), CornerShapes.rounded(radius)), radius, 2),
                        "prog-agendado"), textColor, textSize, null, weight, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer,
                        200070, 3072, 122832);
            }
            composer.endGroup(false);
            // This label sits outside the replace group and follows the scheduled tag whenever
            // both flags are true.
            if (this.recording) {
                long textSize = Dimens.dp(12);
                UiHelpers2.textLabel("\u23f0", androidx.compose.foundation.layout.a_2.o(companion, 6, 0.0f, 0.0f, 0.0f, 14), 0L, textSize, null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3126, 0, 131060);
            }
        }
        return Unit.INSTANCE;
    }
}
