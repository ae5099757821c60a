/*
 * Stores the arguments for one of two helper calls and replays them when invoked with a composer.
 * Variant 0 draws ChannelPlaybackHelper.ChannelTile and variant 1 draws
 * ChannelPlaybackHelper.showTimeline. Both variants share the same fields, so primary, secondary
 * and the two callbacks hold different types in each variant and are cast back in invoke.
 */
package app.epg;

import com.up10.iptv.data.LiveStream;

public final class StreamScreenContent implements N5.e {
    public final int variant;
    public final Object primary;
    public final Object secondary;
    public final LiveViewModel model;
    public final long color;
    public final boolean selected;
    public final i0.o_2 focusRequester;
    public final A5.c_2 firstCallback;
    public final A5.c_2 secondCallback;
    public final int changedFlags;

    /**
     * Variant 0 keeps the stream in primary and the string in secondary. firstCallback and
     * secondCallback hold the two single-argument callbacks that go to ChannelTile in that order.
     */
    public StreamScreenContent(LiveStream liveStream, String str, LiveViewModel liveViewModel, long j, boolean z, i0.o_2 focusRequester, N5.c_2 function1, N5.c_2 function12, int i) {
        this.variant = 0;
        this.primary = liveStream;
        this.secondary = str;
        this.model = liveViewModel;
        this.color = j;
        this.selected = z;
        this.focusRequester = focusRequester;
        this.firstCallback = function1;
        this.secondCallback = function12;
        this.changedFlags = i;
    }

    /**
     * Variant 1 keeps the modifier in primary and the second focus requester in secondary.
     * firstCallback holds the no-argument action and secondCallback the two-argument function,
     * matching the parameter order of showTimeline.
     */
    public StreamScreenContent(LiveViewModel liveViewModel, long j, d0.p_2 modifier, i0.o_2 focusRequester, boolean z, i0.o_2 focusRequester2, N5.a_2 function0, N5.e function2, int i) {
        this.variant = 1;
        this.model = liveViewModel;
        this.color = j;
        this.primary = modifier;
        this.focusRequester = focusRequester;
        this.selected = z;
        this.secondary = focusRequester2;
        this.firstCallback = function0;
        this.secondCallback = function2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                R.s_2 composer = (R.s_2) obj;
                ((Integer) obj2).getClass();
                // Each call passes the stored changedFlags with bit 0 set through R.A_2.H. The int
                // given to invoke is only touched, and its value is never used.
                int iUpdateChangedFlags = R.A_2.H(this.changedFlags | 1);
                LiveViewModel liveViewModel = this.model;
                N5.c_2 function1 = (N5.c_2) this.firstCallback;
                N5.c_2 function12 = (N5.c_2) this.secondCallback;
                ChannelPlaybackHelper.ChannelTile((LiveStream) this.primary, (String) this.secondary, liveViewModel, this.color, this.selected, this.focusRequester, function1, function12, composer, iUpdateChangedFlags);
                break;
            }
            default: {
                R.s_2 composer2 = (R.s_2) obj;
                ((Integer) obj2).getClass();
                int iUpdateChangedFlags2 = R.A_2.H(this.changedFlags | 1);
                LiveViewModel liveViewModel2 = this.model;
                N5.a_2 function0 = (N5.a_2) this.firstCallback;
                N5.e function2 = (N5.e) this.secondCallback;
                ChannelPlaybackHelper.showTimeline(liveViewModel2, this.color, (d0.p_2) this.primary, this.focusRequester, this.selected, (i0.o_2) this.secondary, function0, function2, composer2, iUpdateChangedFlags2);
                break;
            }
        }
        return A5.p_2.a;
    }
}
