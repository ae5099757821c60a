/*
 * Replays a title and url into one of two row renderers when invoked with a composer. Variant 0
 * calls ChannelPlaybackHelper.Thumbnail, and every other value calls LazyRowLayout.Row.
 */
package app.epg;

import app.ui.helpers.LazyRowLayout;

public final class ActionWrapper implements N5.e {
    public final int variant;
    public final String title;
    public final String url;
    public final int flags;

    /**
     * The renderer is picked by the last argument, not by flags. flags is only stored, then passed
     * on with bit 0 set on each invoke.
     */
    public ActionWrapper(String title, String url, int flags, int types) {
        this.variant = types;
        this.title = title;
        this.url = url;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        ((Integer) obj2).intValue();
        int types = this.variant;
        String str = this.url;
        String str2 = this.title;
        switch (types) {
            case 0:
                ChannelPlaybackHelper.Thumbnail(str2, str, composer, R.A_2.H(this.flags | 1));
                break;
            default:
                LazyRowLayout.Row(str2, str, composer, R.A_2.H(this.flags | 1));
                break;
        }
        return A5.p_2.a;
    }
}
