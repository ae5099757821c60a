/*
 * Calls an N5.c_2 callback with a fixed Integer when b() runs. Both kind branches behave the same,
 * and a null value is passed through as is.
 */
package app.ui2;

/**
 * The value is fixed at construction, so every call delivers the same Integer.
 */
public final class IntegerCallbackAction implements N5.a_2 {
    public final int kind;
    public final N5.c_2 callback;
    public final Integer value;

    public IntegerCallbackAction(N5.c_2 callback, Integer value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                // Returns the unit value and discards whatever the callback returns.
                this.callback.invoke(this.value);
                return A5.p_2.a;
            default:
                this.callback.invoke(this.value);
                return A5.p_2.a;
        }
    }
}
