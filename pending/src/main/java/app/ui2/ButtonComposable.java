/*
 * Draws one of five icons through O.E_2.a, chosen by $$dirty; the five static instances cover
 * variants 0 to 4 and are reused by the menu and dialog holder classes. Variant 0 shows the back
 * icon labelled "Voltar", 1 the clear icon labelled "Limpar", 2 and 3 the RegexFinder icon with no
 * description, and 4 that icon labelled "Buscar"; 0 and 4 also pass AppColors.iconTint.
 */
package app.ui2;

import app.icons.IntClamp;
import app.palette.AppColors;
import app.movies.RegexFinder;
import app.theme.Dimens;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ButtonComposable implements Function2 {
    public static final ButtonComposable backButton = new ButtonComposable(0);
    public static final ButtonComposable clearButton = new ButtonComposable(1);
    public static final ButtonComposable listButton = new ButtonComposable(2);
    public static final ButtonComposable listButtonAlt = new ButtonComposable(3);
    public static final ButtonComposable searchButton = new ButtonComposable(4);
    public final int $$dirty;

    public ButtonComposable(int i) {
        this.$$dirty = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        // The first argument is cast before the switch, so it must be an R.s_2 for every variant.
        switch (this.$$dirty) {
            case 0:
                // Drawing is skipped only when the low two bits of the second argument are 2 and
                // composer.E() is true, with composer.V() called instead; 10 & 3 = 2 may skip, 9 &
                // 3 = 1 always draws.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    O.E_2.a(Dimens.backIcon(), "Voltar", null, AppColors.iconTint, composer, 48, 4);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 1:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    O.E_2.a(IntClamp.clearIcon(), "Limpar", null, 0L, composer, 48, 12);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 2:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    O.E_2.a(RegexFinder.icon(), null, null, 0L, composer, 48, 12);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 3:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    O.E_2.a(RegexFinder.icon(), null, null, 0L, composer, 48, 12);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            // Taken by any $$dirty outside 0 to 3, not only by 4.
            default:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    O.E_2.a(RegexFinder.icon(), "Buscar", null, AppColors.iconTint, composer, 48, 4);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
        }
    }
}
