/*
 * Composable wrapper that re-invokes SeriesScreen.SeriesDetailContent with every captured
 * argument: the item, its info response, three strings, one text-change callback, two click
 * actions, a four-argument action, the entries and a select callback. It replays two saved flag
 * words on each call.
 */
package app.ui.series;

import com.up10.iptv.data.SeriesInfoResponse;
import com.up10.iptv.data.SeriesItem;

import java.util.List;

import functions.ClickAction;
import functions.Function1;
import functions.Function2;
import functions.Function4;
import R.ComposeUtils;
import R.Composer;
import stdlib.Unit;

public final class SeriesDetailComposable implements Function2 {
    public final SeriesItem seriesItem;
    public final SeriesInfoResponse info;
    public final String firstText;
    public final Function1 onFirstTextChange;
    public final String secondText;
    public final ClickAction onPrimaryClick;
    public final ClickAction onSecondaryClick;
    public final Function4 onAction;
    public final String thirdText;
    public final List entries;
    public final Function1 onSelect;
    /**
     * First flag word. It is replayed with the low bit set.
     */
    public final int changed;
    /**
     * Second flag word. It is replayed as stored, without the extra bit.
     */
    public final int changed1;

    public SeriesDetailComposable(SeriesItem seriesItem, SeriesInfoResponse seriesInfoResponse, String str, Function1 function1, String str2, ClickAction clickAction, ClickAction clickAction2, Function4 function4, String str3, List list, Function1 function12, int i, int i2) {
        this.seriesItem = seriesItem;
        this.info = seriesInfoResponse;
        this.firstText = str;
        this.onFirstTextChange = function1;
        this.secondText = str2;
        this.onPrimaryClick = clickAction;
        this.onSecondaryClick = clickAction2;
        this.onAction = function4;
        this.thirdText = str3;
        this.entries = list;
        this.onSelect = function12;
        this.changed = i;
        this.changed1 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the first word gets bit 1 before updateChangedFlags. The second passes through
        // updateChangedFlags unchanged, and both go to SeriesDetailContent as the last two
        // arguments.
        int updateChangedFlags = ComposeUtils.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = ComposeUtils.updateChangedFlags(this.changed1);
        SeriesScreen.SeriesDetailContent(this.seriesItem, this.info, this.firstText, this.onFirstTextChange, this.secondText, this.onPrimaryClick, this.onSecondaryClick, this.onAction, this.thirdText, this.entries, this.onSelect, composer, updateChangedFlags, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
