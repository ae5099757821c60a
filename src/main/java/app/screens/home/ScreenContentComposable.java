/*
 * Captures the arguments of sectionRail so a composer can run it again later with the stored
 * content type, weight, content and flags.
 */
package app.screens.home;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class ScreenContentComposable implements Function2 {
    public final ContentType contentType;
    public final float weight;
    public final Function1 content;
    public final int flags;

    public ScreenContentComposable(ContentType contentType, float weight, Function1 content, int flags) {
        this.contentType = contentType;
        this.weight = weight;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        // obj1 must be a Composer and obj2 an Integer, or a ClassCastException is thrown; obj2's
        // value is otherwise ignored.
        Composer composer = (Composer) obj1;
        ((Integer) obj2).getClass();
        // Bit 0 is set on the stored flags before updateFlags, so the callee always receives it.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        MainScreenKt.sectionRail(this.contentType, this.weight, this.content, composer, changed);
        return Unit.INSTANCE;
    }
}
