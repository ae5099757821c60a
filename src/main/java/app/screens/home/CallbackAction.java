/*
 * Zero-argument click handler that passes a stored ContentType to a stored callback and returns
 * Unit.
 */
package app.screens.home;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class CallbackAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final ContentType value;

    public CallbackAction(Function1 callback, ContentType type, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = type;
    }

    @Override
    public final Object invoke() {
        // Kind 0 and every other kind make the same call, so kind does not change behaviour here.
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
        }
    }
}
