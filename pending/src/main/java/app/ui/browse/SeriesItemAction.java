package app.ui.browse;

import com.up10.iptv.data.SeriesItem;

/**
 * A no-argument callback that passes the captured SeriesItem to the captured one-argument
 * callback. Every kind does the same, and A5.p_2.a is returned in place of the callback's own
 * result.
 */
public final class SeriesItemAction implements N5.a_2 {
    public final int kind;
    public final N5.c_2 callback;
    public final SeriesItem item;

    public SeriesItemAction(N5.c_2 function1, SeriesItem seriesItem, int i) {
        this.kind = i;
        this.callback = function1;
        this.item = seriesItem;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.item);
                return A5.p_2.a;
            default:
                this.callback.invoke(this.item);
                return A5.p_2.a;
        }
    }
}
