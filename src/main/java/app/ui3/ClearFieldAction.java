/*
 * Commits or clears a text value through a callback, then sets the visibility flag to FALSE.
 * Variant 0 passes the holder's current value to onValueChanged.
 */
package app.ui3;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ClearFieldAction implements Function0 {

    // 0 applies the current value; any other variant clears it.
    public final int variant;
    public final Function1 onValueChanged;
    public final MutableState valueField;
    public final MutableState visibilityFlag;

    public ClearFieldAction(Function1 onValueChanged, MutableState valueField, MutableState visibilityFlag, int variant) {
        this.variant = variant;
        this.onValueChanged = onValueChanged;
        this.valueField = valueField;
        this.visibilityFlag = visibilityFlag;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                String value = (String) this.valueField.getValue();
                this.onValueChanged.invoke(value);
                this.visibilityFlag.setValue(Boolean.FALSE);
                return unit;
            default:
                // The holder is emptied first and the callback then gets "", so the holder and the
                // callback end up agreeing.
                this.valueField.setValue("");
                this.onValueChanged.invoke("");
                this.visibilityFlag.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
