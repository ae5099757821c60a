/*
 * Zero-argument callback that binds one value to a one-argument handler, so a later click delivers
 * value to onClick.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueCallbackAction implements Function0 {
    public final int variant;
    public final Object value;
    public final Function1 onClick;

    public ValueCallbackAction(Function1 onClick, Object value, int variant) {
        this.variant = variant;
        this.onClick = onClick;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Every variant, 0 or any other value, makes the same call; note that the constructor
        // takes the variant as its last parameter.
        switch (this.variant) {
            case 0:
                this.onClick.invoke(this.value);
                return Unit.INSTANCE;
            default:
                this.onClick.invoke(this.value);
                return Unit.INSTANCE;
        }
    }
}
