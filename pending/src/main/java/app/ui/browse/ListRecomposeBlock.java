/*
 * A two-argument callback that repeats a captured composable call. The first constructor sets kind
 * 0 or 1, and both call BrowseScreenKt.favoritesSection with three lists, a flag and three
 * callbacks. The second constructor always sets kind 2, which calls
 * SettingsScreensKt.showRemovableItem with two strings, a q0.e, a d0.p_2 and two N5.a_2 callbacks.
 * The fields use loose types so both shapes fit in the same slots, and invoke casts them back
 * according to kind.
 */
package app.ui.browse;

import app.ui3.SettingsScreensKt;

import java.util.List;

public final class ListRecomposeBlock implements N5.e {
    public final int kind;
    /**
     * For kinds 0 and 1, first, second and third hold Lists. For kind 2 they hold a String, a
     * String and a q0.e.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean enabled;
    public final Object callback;
    /**
     * Declared as A5.c_2 so a single field can hold an N5.c_2, N5.e or N5.a_2. The assignments
     * compile only because each of these is an A5.c_2.
     */
    public final A5.c_2 onClick;
    public final A5.c_2 content;
    public final int changedFlags;

    /**
     * i2 becomes kind and must be 0 or 1. Any other value reaches the default branch, which casts
     * the lists to String and throws ClassCastException.
     */
    public ListRecomposeBlock(List list, List list3, List list4, boolean z, N5.c_2 function1, N5.c_2 function12, N5.e function2, int i, int i2) {
        this.kind = i2;
        this.first = list;
        this.second = list3;
        this.third = list4;
        this.enabled = z;
        this.callback = function1;
        this.onClick = function12;
        this.content = function2;
        this.changedFlags = i;
    }

    /**
     * Fixes kind at 2, so values stored by this constructor always take the default branch of
     * invoke.
     */
    public ListRecomposeBlock(boolean z, String str, String str3, q0.e painter, d0.p_2 modifier, N5.a_2 clickAction, N5.a_2 clickAction3, int i) {
        this.kind = 2;
        this.enabled = z;
        this.first = str;
        this.second = str3;
        this.third = painter;
        this.callback = modifier;
        this.onClick = clickAction;
        this.content = clickAction3;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            // Cases 0 and 1 are identical, so either kind produces the same favoritesSection call.
            case 0:
                List items = (List) this.first;
                List styles = (List) this.second;
                List selectedGroup = (List) this.third;
                boolean isSelected = this.enabled;
                N5.c_2 onGroupClick = (N5.c_2) this.callback;
                N5.c_2 onStyleClick = (N5.c_2) this.onClick;
                N5.e onClear = (N5.e) this.content;
                int i2 = this.changedFlags | 1;
                R.s_2 composerImpl = (R.s_2) obj;
                ((Integer) obj2).intValue();
                int hH = R.A_2.H(i2);
                List styles2 = selectedGroup;
                int i3 = hH;
                boolean enabled = isSelected;
                BrowseScreenKt.favoritesSection(items, styles, styles2, enabled, onGroupClick, onStyleClick, onClear, composerImpl, i3);
                return A5.p_2.a;
            case 1:
                List items2 = (List) this.first;
                List styles3 = (List) this.second;
                List selectedGroup2 = (List) this.third;
                boolean isSelected2 = this.enabled;
                N5.c_2 onGroupClick2 = (N5.c_2) this.callback;
                N5.c_2 onStyleClick2 = (N5.c_2) this.onClick;
                N5.e onClear2 = (N5.e) this.content;
                int i4 = this.changedFlags | 1;
                R.s_2 composerImpl2 = (R.s_2) obj;
                ((Integer) obj2).intValue();
                int hH2 = R.A_2.H(i4);
                List styles4 = selectedGroup2;
                int i5 = hH2;
                boolean enabled2 = isSelected2;
                BrowseScreenKt.favoritesSection(items2, styles3, styles4, enabled2, onGroupClick2, onStyleClick2, onClear2, composerImpl2, i5);
                return A5.p_2.a;
            default:
                boolean z = this.enabled;
                String str3 = (String) this.first;
                String str4 = (String) this.second;
                q0.e painter = (q0.e) this.third;
                d0.p_2 modifier = (d0.p_2) this.callback;
                N5.a_2 clickAction = (N5.a_2) this.onClick;
                N5.a_2 clickAction3 = (N5.a_2) this.content;
                // As in the other branches, bit 0 of changedFlags is set before R.A_2.H is
                // applied.
                int i6 = this.changedFlags | 1;
                R.s_2 composerImpl3 = (R.s_2) obj;
                ((Integer) obj2).intValue();
                int hH3 = R.A_2.H(i6);
                boolean enabled3 = z;
                d0.p_2 modifier2 = modifier;
                N5.a_2 onLongClick = clickAction;
                int i7 = hH3;
                SettingsScreensKt.showRemovableItem(enabled3, str3, str4, painter, modifier2, onLongClick, clickAction3, composerImpl3, i7);
                return A5.p_2.a;
        }
    }
}
