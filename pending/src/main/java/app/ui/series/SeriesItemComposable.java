/*
 * Composable wrapper that re-enters SeriesScreen.SeriesDetailScreen with the captured item, list,
 * click action and select callback. Both kinds run the same call.
 */
package app.ui.series;

import R.ComposeUtils;
import R.Composer;
import functions.ClickAction;
import functions.Function1;
import functions.Function2;
import stdlib.Unit;

import com.up10.iptv.data.SeriesItem;

import java.util.List;

public final class SeriesItemComposable implements Function2 {
    public final int kind;
    public final SeriesItem seriesItem;
    public final List items;
    public final ClickAction onClick;
    public final Function1 onSelect;
    /**
     * Change flags saved at creation. They are replayed, with the low bit set, whenever the
     * wrapper is invoked.
     */
    public final int changed;

    public SeriesItemComposable(SeriesItem seriesItem, List list, ClickAction clickAction, Function1 function1, int i, int i2) {
        this.kind = i2;
        this.seriesItem = seriesItem;
        this.items = list;
        this.onClick = clickAction;
        this.onSelect = function1;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The incoming integer is read and discarded. Only the saved flags with bit 1
                // added go to updateChangedFlags, and the result is passed to the screen.
                int updateChangedFlags = ComposeUtils.updateChangedFlags(this.changed | 1);
                SeriesScreen.SeriesDetailScreen(this.seriesItem, this.items, this.onClick, this.onSelect, composer, updateChangedFlags);
                return Unit.INSTANCE;
            // Same as kind 0. Only the instance's kind differs, not what runs.
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = ComposeUtils.updateChangedFlags(this.changed | 1);
                SeriesScreen.SeriesDetailScreen(this.seriesItem, this.items, this.onClick, this.onSelect, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
