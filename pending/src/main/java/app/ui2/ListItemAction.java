/*
 * Adapts a search-field call into a two-argument function: the constructor captures ten values and
 * a flags int, and each invoke casts its first argument to R.s_2 and hands everything to
 * SearchFieldKt.showSearchField. The second argument of invoke is ignored, and the captured values
 * never change after construction.
 */
package app.ui2;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListItemAction implements Function2 {
    public final String $title;
    public final Function1 $onAction;
    public final String $subtitle;
    public final String $placeholder;
    public final boolean $enabled;
    public final i0.o_2 $items;
    public final ArrayList $state;
    public final Function1 $onItemClick;
    public final Function0 $onDismiss;
    public final Function1 $onChange;
    /**
     * Flags int that reaches R.A_2.H with its lowest bit forced on, so 6 is passed as 7 and 7
     * stays 7.
     */
    public final int $$changed;

    public ListItemAction(String str, Function1 function1, String str2, String str3, boolean z, i0.o_2 focusItems, ArrayList arrayList, Function1 function12, Function0 function0, Function1 function13, int i) {
        this.$title = str;
        this.$onAction = function1;
        this.$subtitle = str2;
        this.$placeholder = str3;
        this.$enabled = z;
        this.$items = focusItems;
        this.$state = arrayList;
        this.$onItemClick = function12;
        this.$onDismiss = function0;
        this.$onChange = function13;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        SearchFieldKt.showSearchField(this.$title, this.$onAction, this.$subtitle, this.$placeholder, this.$enabled, this.$items, this.$state, this.$onItemClick, this.$onDismiss, this.$onChange, composer, R.A_2.H(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
