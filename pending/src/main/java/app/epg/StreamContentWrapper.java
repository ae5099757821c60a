/*
 * Captures every argument of ChannelPlaybackHelper.ProgramTimelineRow: view model, stream, index,
 * start time, colour, scroll state, focus requester, focus flag and two callbacks. It forwards
 * them unchanged when invoked with a composer. Only the flags differ between capture and call,
 * because changedFlags is sent with bit 0 set.
 */
package app.epg;

import com.up10.iptv.data.LiveStream;

public final class StreamContentWrapper implements N5.e {
    public final LiveViewModel model;
    public final LiveStream stream;
    public final int index;
    public final long startTime;
    public final long color;
    public final u.K0_2 scrollState;
    public final i0.o_2 focusRequester;
    public final boolean focused;
    public final N5.a_2 onClick;
    public final N5.e content;
    public final int changedFlags;

    public StreamContentWrapper(LiveViewModel liveViewModel, LiveStream liveStream, int i, long j, long j2, u.K0_2 k0_2, i0.o_2 focusRequester, boolean z, N5.a_2 function0, N5.e function2, int i2) {
        this.model = liveViewModel;
        this.stream = liveStream;
        this.index = i;
        this.startTime = j;
        this.color = j2;
        this.scrollState = k0_2;
        this.focusRequester = focusRequester;
        this.focused = z;
        this.onClick = function0;
        this.content = function2;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        ((Integer) obj2).intValue();
        // The int given to invoke is unboxed but unused, so every call repeats exactly the stored
        // values.
        ChannelPlaybackHelper.ProgramTimelineRow(this.model, this.stream, this.index, this.startTime, this.color, this.scrollState, this.focusRequester, this.focused, this.onClick, this.content, composer, R.A_2.H(this.changedFlags | 1));
        return A5.p_2.a;
    }
}
