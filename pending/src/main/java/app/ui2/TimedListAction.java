/*
 * Captures the arguments of AppUtilsKt.ratingAndGenres and replays them when invoked with a
 * composer and a non-null Integer. There is one path, with no kind switch.
 */
package app.ui2;

import java.util.List;

import app.ui.AppUtilsKt;

public final class TimedListAction implements N5.e {
    public final String name;
    public final List items;
    public final long timestamp;
    public final int flags;
    public final int retries;

    public TimedListAction(String name, List items, long timestamp, int flags, int retries) {
        this.name = name;
        this.items = items;
        this.timestamp = timestamp;
        this.flags = flags;
        this.retries = retries;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.s_2 composer = (R.s_2) composerArg;
        ((Integer) changedArg).getClass();
        // ORs flags with 1 before R.A_2.H, so flags 0 becomes 1. Retries is forwarded unchanged.
        int updateChangedFlags = R.A_2.H(this.flags | 1);
        List list = this.items;
        int retries = this.retries;
        AppUtilsKt.ratingAndGenres(this.name, list, this.timestamp, composer, updateChangedFlags, retries);
        return A5.p_2.a;
    }
}
