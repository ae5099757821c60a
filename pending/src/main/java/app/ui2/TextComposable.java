/*
 * Renders $text through UiHelpers2.textLabel with one of four fixed argument sets picked by
 * $$dirty, skipping work under the same low-bits and composer.E() test used by the other lambdas
 * in this package. Only the text varies per instance; every other argument is fixed by the
 * variant.
 */
package app.ui2;

import app.iptv.home.UiHelpers2;
import app.theme.Dimens;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextComposable implements Function2 {
    public final int $$dirty;
    public final String $text;

    public TextComposable(String str, int i) {
        this.$$dirty = i;
        this.$text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        switch (this.$$dirty) {
            // Variants 0 and 1 make identical calls, passing 1 in the fourteenth position with the
            // masks 3072 and 122878.
            case 0:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    UiHelpers2.textLabel(this.$text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 1:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    UiHelpers2.textLabel(this.$text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 2:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Variant 2 alone sets a 10 sp size, R0.k_2.q and Dimens.mutedColor at 0.6,
                    // with masks of its own.
                    UiHelpers2.textLabel(this.$text, null, 0L, Dimens.sp(10), null, R0.k_2.q, null, Dimens.mutedColor(0.6d), null, null, 0L, 0, false, 0, 0, null, null, composer, 12782592, 0, 130902);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            default:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Any $$dirty other than 0, 1 or 2 lands here, with null or zero for every
                    // optional argument.
                    UiHelpers2.textLabel(this.$text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
        }
    }
}
