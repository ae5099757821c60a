package app.ui.browse;

import com.up10.iptv.data.LiveStream;

/**
 * A two-argument callback that repeats a channel composable call from captured values. Kind 0
 * calls BrowseScreenKt.liveChannelTile and any other kind calls liveChannelCard, each with the
 * stream, the long and the click callback. Both branches leave the switch and share a single
 * return of A5.p_2.a.
 */
public final class StreamRecomposeBlock implements N5.e {
    public final int kind;
    public final LiveStream stream;
    public final long position;
    public final N5.a_2 onClick;
    public final int changedFlags;

    /**
     * The last int becomes kind and the one before it becomes changedFlags; swapping them changes
     * which composable is called.
     */
    public StreamRecomposeBlock(LiveStream liveStream, long j, N5.a_2 clickAction, int i, int i2) {
        this.kind = i2;
        this.stream = liveStream;
        this.position = j;
        this.onClick = clickAction;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LiveStream selected2;
        long selected;
        LiveStream stream;
        long lastSelectedLiveStreamId;
        switch (this.kind) {
            case 0:
                stream = this.stream;
                lastSelectedLiveStreamId = this.position;
                N5.a_2 onClickCallback = this.onClick;
                // Bit 0 of changedFlags is forced on and the result passed through R.A_2.H before
                // the call; the default branch repeats this.
                int i = R.A_2.H(this.changedFlags | 1);
                R.s_2 composerImpl = (R.s_2) obj;
                ((Integer) obj2).intValue();
                BrowseScreenKt.liveChannelTile(stream, lastSelectedLiveStreamId, onClickCallback, composerImpl, i);
                break;
            default:
                selected2 = this.stream;
                selected = this.position;
                N5.a_2 clickAction = this.onClick;
                int i2 = R.A_2.H(this.changedFlags | 1);
                R.s_2 composerImpl2 = (R.s_2) obj;
                ((Integer) obj2).intValue();
                BrowseScreenKt.liveChannelCard(selected2, selected, clickAction, composerImpl2, i2);

        }
        return A5.p_2.a;
    }
}
