/*
 * Holds a callback and a card holder; running it passes the holder's id to the callback and
 * returns A5.p_2.a.
 */
package app.ui2;

public final class StringTask implements N5.a_2 {
    public final int kind;
    public final N5.c_2 callback;
    public final CardInfo holder;

    public StringTask(N5.c_2 callback, CardInfo holder, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public final Object b() {
        // Every kind, including unknown ones, takes the same path, and each branch reads holder.id
        // when run rather than when constructed.
        switch (kind) {
            case 0: {
                String id = holder.id;
                callback.invoke(id);
                return A5.p_2.a;
            }
            case 1: {
                String id = holder.id;
                callback.invoke(id);
                return A5.p_2.a;
            }
            default: {
                String id = holder.id;
                callback.invoke(id);
                return A5.p_2.a;
            }
        }
    }
}
