/*
 * Deferred call to one of two MainScreenKt composables that share one argument list, sidebar or
 * contentArea, chosen by variant. invoke supplies the composer and an Integer. The stored flags go
 * out with bit 0 set through updateFlags.
 */
package app.screens.home;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class ScreenBuilderComposable implements Function2 {
    public final int variant;
    public final ContentType contentType;
    public final Function1 content;
    public final Function0 action;
    public final int flags;

    public ScreenBuilderComposable(
            ContentType contentType, Function1 content, Function0 action,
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
                int i5 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                MainScreenKt.sidebar(
                        this.contentType,
                        this.content,
                        this.action,
                        composer,
                        i5
                );
                return Unit.INSTANCE;
            default:
                int i10 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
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
