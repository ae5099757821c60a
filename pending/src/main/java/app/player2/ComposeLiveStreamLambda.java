/*
 * Stores the arguments of one LiveScreenKt.ChannelRow call: one LiveStream with its index, three
 * flags, an offset and two callbacks. Every invoke replays that call, passing its first argument,
 * cast to R.s_2, as the composer and ignoring its second.
 */
package app.player2;

import com.up10.iptv.data.LiveStream;

/**
 * Restart lambda that recomposes {@link LiveScreenKt#ChannelRow} with the captured arguments.
 */
public final class ComposeLiveStreamLambda implements N5.e {
    public final LiveStream stream;
    public final int index;
    public final boolean flagA;
    public final boolean flagB;
    public final long offset;
    public final boolean flagC;
    public final N5.a_2 onStart;
    public final N5.a_2 onStop;
    public final int flags;

    public ComposeLiveStreamLambda(LiveStream stream0, int index0, boolean flagA0, boolean flagB0, long offset0, boolean flagC0, N5.a_2 onStart0, N5.a_2 onStop0, int flags0) {
        this.stream = stream0;
        this.index = index0;
        this.flagA = flagA0;
        this.flagB = flagB0;
        this.offset = offset0;
        this.flagC = flagC0;
        this.onStart = onStart0;
        this.onStop = onStop0;
        this.flags = flags0;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // flags gets bit 0 set and goes through R.A_2.H before becoming ChannelRow's last
        // argument, as in the other restart lambdas.
        int iH = R.A_2.H(this.flags | 1);
        LiveScreenKt.ChannelRow(this.stream, this.index, this.flagA, this.flagB, this.offset, this.flagC, this.onStart, this.onStop, (R.s_2) p1, iH);
        return A5.p_2.a;
    }
}
