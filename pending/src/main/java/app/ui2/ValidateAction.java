/*
 * Decides what a click on a channel does. HomeScreenKt.isCategoryBlocked checks $channelCount
 * against the captured set and two lists, and its result selects one of two mutually exclusive
 * state updates; Unit is returned either way.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import app.iptv.home.HomeScreenKt;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ValidateAction implements Function0 {
    public final int $channelCount;
    public final Set $count;
    public final List $index;
    public final List $key;
    public final MutableState $state;
    public final R.h0_2 $value;
    public final MutableState $this_apply;
    public final MutableState $this_with;

    public ValidateAction(int i, Set set, List list, List list2, MutableState mutableState, R.h0_2 counter, MutableState mutableState2, MutableState mutableState3) {
        this.$channelCount = i;
        this.$count = set;
        this.$index = list;
        this.$key = list2;
        this.$state = mutableState;
        this.$value = counter;
        this.$this_apply = mutableState2;
        this.$this_with = mutableState3;
    }

    @Override
    public final Object invoke() {
        // Blocked: only $state changes, receiving the channel number boxed as an Integer.
        if (HomeScreenKt.isCategoryBlocked(this.$count, this.$index, this.$key, this.$channelCount)) {
            this.$state.setValue(Integer.valueOf(this.$channelCount));
        } else {
            ((R.n0_2) this.$value).h(this.$channelCount);
            this.$this_apply.setValue(Boolean.TRUE);
            this.$this_with.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
