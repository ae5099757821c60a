/*
 * Holds the arguments for one of three ChannelPlaybackHelper calls and replays them when invoked
 * with a composer. Variant 0 calls HomeContent, 1 calls Timeline, and any other value calls
 * LiveChannelItem. target and callback are typed loosely because their meaning changes per
 * variant: target is a focus requester, a list or a stream, and callback has the matching function
 * type.
 */
package app.epg;

import com.up10.iptv.data.LiveStream;
import java.util.List;

public final class ScreenContentWrapper implements N5.e {
    public final int variant;
    public final LiveViewModel model;
    public final long color;
    public final Object target;
    public final A5.c_2 callback;
    public final int changedFlags;

    public ScreenContentWrapper(LiveViewModel liveViewModel, long j, i0.o_2 focusRequester, N5.c_2 function1, int i) {
        this.variant = 0;
        this.model = liveViewModel;
        this.color = j;
        this.target = focusRequester;
        this.callback = function1;
        this.changedFlags = i;
    }

    /**
     * The variant comes from the last argument, and the caller must pair target and function with
     * it. invoke casts target to List for variant 1 and to LiveStream for values above 1, so a
     * mismatch throws a ClassCastException.
     */
    public ScreenContentWrapper(LiveViewModel liveViewModel, Object obj, long j, A5.c_2 function, int i, int i2) {
        this.variant = i2;
        this.model = liveViewModel;
        this.target = obj;
        this.color = j;
        this.callback = function;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                R.s_2 composer = (R.s_2) obj;
                ((Integer) obj2).intValue();
                // Every branch sends changedFlags with bit 0 set, and the int passed to invoke is
                // read but ignored.
                int iUpdateChangedFlags = R.A_2.H(this.changedFlags | 1);
                ChannelPlaybackHelper.HomeContent(this.model, this.color, (i0.o_2) this.target, (N5.c_2) this.callback, composer, iUpdateChangedFlags);
                break;
            }
            case 1: {
                R.s_2 composer2 = (R.s_2) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = R.A_2.H(this.changedFlags | 1);
                ChannelPlaybackHelper.Timeline(this.model, (List) this.target, this.color, (N5.c_2) this.callback, composer2, iUpdateChangedFlags2);
                break;
            }
            default: {
                R.s_2 composer3 = (R.s_2) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags3 = R.A_2.H(this.changedFlags | 1);
                ChannelPlaybackHelper.LiveChannelItem(this.model, (LiveStream) this.target, this.color, (N5.a_2) this.callback, composer3, iUpdateChangedFlags3);
                break;
            }
        }
        return A5.p_2.a;
    }
}
