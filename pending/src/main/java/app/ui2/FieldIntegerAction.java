/*
 * Calls an N5.c_2 callback with the value field of a CardItem when b() runs. Both kind branches
 * behave the same.
 */
package app.ui2;

public final class FieldIntegerAction implements N5.a_2 {
    public final int kind;
    public final N5.c_2 callback;
    public final CardItem source;

    public FieldIntegerAction(N5.c_2 callback, CardItem source, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                // The field is read at call time, not at construction, so the callback sees the
                // current value. That value may be null.
                Integer value = this.source.value;
                this.callback.invoke(value);
                return A5.p_2.a;
            default:
                Integer value2 = this.source.value;
                this.callback.invoke(value2);
                return A5.p_2.a;
        }
    }
}
