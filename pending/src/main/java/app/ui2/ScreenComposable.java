/*
 * Forwards nine captured lists and callbacks, the composer and a flags int to
 * UiHelpers2.rowsScreen each time invoke runs; the second argument of invoke is ignored.
 */
package app.ui2;

import app.iptv.home.UiHelpers2;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenComposable implements Function2 {
    public final Function1 $action;
    public final List $content;
    public final Function0 $items;
    public final int $$changed;
    public final Function2 $onSecond;
    public final Function0 $onThird;
    public final Function1 $subtitle;
    public final Function1 $title;
    public final Function1 $onTextChange;
    public final Function1 $onIndexChange;

    /**
     * invoke passes the fields back to rowsScreen in this constructor order, not in field
     * declaration order, so changing the order here means changing it there too.
     */
    public ScreenComposable(List list, Function1 function1, Function2 function2, Function1 function12, Function1 function13, Function0 function0, Function0 function02, Function1 function14, Function1 function15, int i) {
        this.$content = list;
        this.$action = function1;
        this.$onSecond = function2;
        this.$title = function12;
        this.$subtitle = function13;
        this.$items = function0;
        this.$onThird = function02;
        this.$onTextChange = function14;
        this.$onIndexChange = function15;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        // $$changed has its lowest bit set before R.A_2.H, turning 0 into 1 and leaving odd values
        // as they are.
        UiHelpers2.rowsScreen(this.$content, this.$action, this.$onSecond, this.$title, this.$subtitle, this.$items, this.$onThird, this.$onTextChange, this.$onIndexChange, composer, R.A_2.H(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
