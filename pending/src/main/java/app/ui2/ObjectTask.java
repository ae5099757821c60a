/*
 * Wraps a callback and a fixed value; running it passes that value to the callback and returns
 * A5.p_2.a. The kind only decides whether a null callback is tolerated: kinds 0, 2 and 4 check for
 * null first, while every other kind calls the callback directly.
 */
package app.ui2;

public final class ObjectTask implements N5.a_2 {
    public final int kind;
    public final N5.c_2 callback;
    public final Object value;

    public ObjectTask(N5.c_2 callback, Object value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object b() {
        // Kinds 0, 2 and 4 copy the field into a local and skip the call when it is null, so they
        // still return A5.p_2.a with nothing invoked.
        switch (kind) {
            case 0: {
                N5.c_2 callback = this.callback;
                if (callback != null) {
                    callback.invoke(value);
                }
                return A5.p_2.a;
            }
            case 1: {
                // Kinds 1, 3, 5 to 9 and any unlisted kind call the callback with no check, so a
                // null callback throws NullPointerException here.
                this.callback.invoke(value);
                return A5.p_2.a;
            }
            case 2: {
                N5.c_2 callback = this.callback;
                if (callback != null) {
                    callback.invoke(value);
                }
                return A5.p_2.a;
            }
            case 3: {
                this.callback.invoke(value);
                return A5.p_2.a;
            }
            case 4: {
                N5.c_2 callback = this.callback;
                if (callback != null) {
                    callback.invoke(value);
                }
                return A5.p_2.a;
            }
            case 5: {
                this.callback.invoke(value);
                return A5.p_2.a;
            }
            case 6: {
                this.callback.invoke(value);
                return A5.p_2.a;
            }
            case 7: {
                this.callback.invoke(value);
                return A5.p_2.a;
            }
            case 8: {
                this.callback.invoke(value);
                return A5.p_2.a;
            }
            case 9: {
                this.callback.invoke(value);
                return A5.p_2.a;
            }
            default: {
                this.callback.invoke(value);
                return A5.p_2.a;
            }
        }
    }
}
