/*
 * Captures all arguments of StreamingUiKt.pillButton and replays them in one call when invoked
 * with a composer and an Integer. There is one path, with no kind switch.
 */
package app.ui2;

import app.iptv.home.StreamingUiKt;

public final class PlaybackWrapper implements N5.e {
    public final String url;
    public final q0.e quality;
    public final boolean autoPlay;
    public final long position;
    public final d0.p_2 config;
    public final boolean muted;
    public final N5.a_2 callback;
    public final int flags;
    public final int retries;

    public PlaybackWrapper(String url, q0.e quality, boolean autoPlay, long position, d0.p_2 config, boolean muted, N5.a_2 callback, int flags, int retries) {
        this.url = url;
        this.quality = quality;
        this.autoPlay = autoPlay;
        this.position = position;
        this.config = config;
        this.muted = muted;
        this.callback = callback;
        this.flags = flags;
        this.retries = retries;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.s_2 composer = (R.s_2) composerArg;
        ((Integer) changedArg).getClass();
        // ORs flags with 1 before R.A_2.H, so flags 6 becomes 7. Retries is forwarded unchanged as
        // the last argument.
        int updateChangedFlags = R.A_2.H(this.flags | 1);
        q0.e painter = this.quality;
        N5.a_2 clickAction = this.callback;
        int retries = this.retries;
        // The fields are passed in constructor order, with the composer and derived flags inserted
        // before retries.
        StreamingUiKt.pillButton(this.url, painter, this.autoPlay, this.position, this.config, this.muted, clickAction, composer, updateChangedFlags, retries);
        return A5.p_2.a;
    }
}
