package app.ui.browse;

import com.up10.iptv.data.SeriesItem;

/**
 * A no-argument callback that passes the captured SeriesItem to the captured one-argument
 * callback. Every kind does the same, and Unit is returned in place of the callback's own
 * result.
 */
public final class SeriesItemAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;
    public final SeriesItem item;

    public SeriesItemAction(kotlin.jvm.functions.Function1 callback, SeriesItem seriesItem, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.item = seriesItem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.item);
                return kotlin.Unit.INSTANCE;
            default:
                this.callback.invoke(this.item);
                return kotlin.Unit.INSTANCE;
        }
    }
}
