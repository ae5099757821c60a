/*
 * Deferred call to one of two MainScreenKt composables that share one argument list, sidebar or
 * contentArea, chosen by variant. invoke supplies the composer and an Integer. The stored flags go
 * out with bit 0 set through updateFlags.
 */
package app.screens.home;

import functions.ClickAction;
import functions.Function1;
import functions.Function2;

import lang.Unit;

import R.ComposeUtils;
import R.Composer;

public final class ScreenBuilderComposable implements Function2 {
    public final int variant;
    public final ContentType contentType;
    public final Function1 content;
    public final ClickAction action;
    public final int flags;

    public ScreenBuilderComposable(
            ContentType contentType, Function1 content, ClickAction action,
            int flags, int variant) {
        // variant is the last constructor parameter, although it is the first field that invoke
        // reads.
        this.variant = variant;
        this.contentType = contentType;
        this.content = content;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        int variant = this.variant;
        // The first argument is cast to Composer and the second to Integer, so wrong types fail
        // with ClassCastException before any composable runs.
        Composer composer = (Composer) obj1;
        ((Integer) obj2).getClass();
        // Only variant 0 renders the sidebar; any other value, such as 1 or -1, renders the
        // content area.
        switch (variant) {
            case 0:
                int i5 = ComposeUtils.updateFlags(this.flags | 1);
                MainScreenKt.sidebar(
                        this.contentType,
                        this.content,
                        this.action,
                        composer,
                        i5
                );
                return Unit.INSTANCE;
            default:
                int i10 = ComposeUtils.updateFlags(this.flags | 1);
                MainScreenKt.contentArea(
                        this.contentType,
                        this.content,
                        this.action,
                        composer,
                        i10
                );
                return Unit.INSTANCE;
        }
    }
}
