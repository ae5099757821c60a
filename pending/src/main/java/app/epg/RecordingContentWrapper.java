/*
 * Replays stored arguments into one of three renderers chosen by variant. Variant 0 draws
 * ChannelPlaybackHelper.LiveTvScreen, 1 draws ChannelPlaybackHelper.FavoriteToggle, and any other
 * value draws RecordingsUiKt.RecordingItem.
 */
package app.epg;

import android.content.Context;
import app.recording.ui.RecordingsUiKt;
import com.up10.iptv.rec.Recording;

public final class RecordingContentWrapper implements N5.e {
    public final int variant;
    public final Object target;
    public final long color;
    public final Object extra;
    public final int changedFlags;

    /**
     * The last argument is the variant, and target and extra must match it. invoke casts target to
     * LiveViewModel, q0.e or Recording, and extra to Context or N5.a_2, depending on the branch.
     */
    public RecordingContentWrapper(Object obj, long j, Object obj2, int i, int i2) {
        this.variant = i2;
        this.target = obj;
        this.color = j;
        this.extra = obj2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int iUpdateChangedFlags;
        int types = this.variant;
        Object obj3 = this.target;
        long j = this.color;
        Object obj4 = this.extra;
        R.s_2 composer = (R.s_2) obj;
        ((Integer) obj2).intValue();
        switch (types) {
            case 0:
                // All three branches derive the flags the same way, as changedFlags with bit 0
                // set, and each passes the stored colour j unchanged.
                iUpdateChangedFlags = R.A_2.H(this.changedFlags | 1);
                ChannelPlaybackHelper.LiveTvScreen((LiveViewModel) obj3, j, (Context) obj4, composer, iUpdateChangedFlags);
                break;
            case 1:
                iUpdateChangedFlags = R.A_2.H(this.changedFlags | 1);
                ChannelPlaybackHelper.FavoriteToggle((q0.e) obj3, j, (N5.a_2) obj4, composer, iUpdateChangedFlags);
                break;
            default:
                iUpdateChangedFlags = R.A_2.H(this.changedFlags | 1);
                RecordingsUiKt.RecordingItem((Recording) obj3, j, (Context) obj4, composer, iUpdateChangedFlags);
                break;
        }
        return A5.p_2.a;
    }
}
