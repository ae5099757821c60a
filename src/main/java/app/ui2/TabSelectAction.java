/*
 * Zero-argument callback that sends a fixed value, chosen by tab, to onTabSelected. The value's
 * type depends on the variant (a ContentType constant, a string literal, an Integer, a Long or a
 * Boolean), so the Function1 supplied with a given tab must accept that type.
 */
package app.ui2;

import app.screens.home.ContentType;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TabSelectAction implements Function0 {
    public final int tab;
    public final Function1 onTabSelected;

    public TabSelectAction(int tab, Function1 onTabSelected) {
        this.tab = tab;
        this.onTabSelected = onTabSelected;
    }

    @Override
    public final Object invoke() {
        // Several variants send the same value: 1 and 5 both send SETTINGS, 0 and 7 the same
        // literal, and 10, 14, 15 and every unlisted tab send Boolean.FALSE.
        switch (this.tab) {
            case 0:
                this.onTabSelected.invoke("");
                return Unit.INSTANCE;
            case 1:
                this.onTabSelected.invoke(ContentType.SETTINGS);
                return Unit.INSTANCE;
            case 2:
                this.onTabSelected.invoke(ContentType.AI);
                return Unit.INSTANCE;
            case 3:
                this.onTabSelected.invoke(ContentType.GAMES);
                return Unit.INSTANCE;
            case 4:
                this.onTabSelected.invoke(ContentType.RECORDINGS);
                return Unit.INSTANCE;
            case 5:
                this.onTabSelected.invoke(ContentType.SETTINGS);
                return Unit.INSTANCE;
            case 6:
                this.onTabSelected.invoke(ContentType.LIVE);
                return Unit.INSTANCE;
            case 7:
                this.onTabSelected.invoke("");
                return Unit.INSTANCE;
            case 8:
                // Integer steps: 8 sends -1 and 9 sends 1, both boxed as Integer.
                this.onTabSelected.invoke(-1);
                return Unit.INSTANCE;
            case 9:
                this.onTabSelected.invoke(1);
                return Unit.INSTANCE;
            case 10:
                this.onTabSelected.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                // Offsets: 11 sends -10000 and 12 sends 10000, boxed as Long rather than Integer,
                // so a handler that casts its argument to Integer would throw.
                this.onTabSelected.invoke(-10000L);
                return Unit.INSTANCE;
            case 12:
                this.onTabSelected.invoke(10000L);
                return Unit.INSTANCE;
            case 13:
                this.onTabSelected.invoke(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                this.onTabSelected.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                this.onTabSelected.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
        }
        // Reached by any tab outside 0 to 15, such as 16 or -1, and behaves exactly like case 10.
        this.onTabSelected.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
