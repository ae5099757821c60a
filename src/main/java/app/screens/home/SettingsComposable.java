/*
 * Holds every argument of railItem so that a composer can draw the rail item again later. invoke
 * passes the painter, label, the two booleans, size, checked and the action in constructor order.
 * It then adds the composer and the stored flags with bit 0 set through updateFlags.
 */
package app.screens.home;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.ui.graphics.painter.Painter;

public final class SettingsComposable implements Function2 {
    public final Painter painter;
    public final String label;
    public final boolean enabled;
    public final boolean selected;
    public final int size;
    public final boolean checked;
    public final Function0 action;
    public final int flags;

    public SettingsComposable(
            Painter painter, String label, boolean enabled, boolean selected,
            int size, boolean checked, Function0 action,
            int flags) {
        this.painter = painter;
        this.label = label;
        this.enabled = enabled;
        this.selected = selected;
        this.size = size;
        this.checked = checked;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        // The second argument must be an Integer, or a ClassCastException is thrown; its value is
        // not used.
        Composer composer = (Composer) obj1;
        ((Integer) obj2).getClass();
        int i5 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        MainScreenKt.railItem(
                this.painter,
                this.label,
                this.enabled,
                this.selected,
                this.size,
                this.checked,
                this.action,
                composer,
                i5
        );
        return Unit.INSTANCE;
    }
}
