/*
 * Commits or clears a text value through a callback, then sets the visibility flag to FALSE.
 * Variant 0 passes the holder's current value to onValueChanged.
 */
package app.ui3;

import R.i0_2;

public final class ClearFieldAction implements N5.a_2 {

    // 0 applies the current value; any other variant clears it.
    public final int variant;
    public final N5.c_2 onValueChanged;
    public final i0_2 valueField;
    public final i0_2 visibilityFlag;

    public ClearFieldAction(N5.c_2 function1, i0_2 mutableState, i0_2 mutableState2, int i) {
        this.variant = i;
        this.onValueChanged = function1;
        this.valueField = mutableState;
        this.visibilityFlag = mutableState2;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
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
