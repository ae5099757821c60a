/*
 * Renders a ChannelPanel, built from the view model, colour, focus requester and context, beneath
 * the value that ChannelPlaybackHelper.lruCache.a returns for the tracker.
 */
package app.epg;

import android.content.Context;
import app.ui2.CardFocusTracker;

public final class ThemedContent implements N5.e {
    public final CardFocusTracker tracker;
    public final LiveViewModel model;
    public final long color;
    public final i0.o_2 focusRequester;
    public final Context context;

    public ThemedContent(CardFocusTracker cardFocusTracker, LiveViewModel liveViewModel, long j, i0.o_2 focusRequester, Context context) {
        this.tracker = cardFocusTracker;
        this.model = liveViewModel;
        this.color = j;
        this.focusRequester = focusRequester;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        // Skips when nothing changed; otherwise provides the tracker to the panel.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.E()) {
            composer.V();
        } else {
            // A new ChannelPanel is built on every call that is not skipped. It holds the same
            // four final fields this object was created with, so repeated calls give it identical
            // inputs.
            R.A_2.a(ChannelPlaybackHelper.lruCache.a(this.tracker), Z.g_2.d(664196056, new ChannelPanel(this.model, this.color, this.focusRequester, this.context), composer), composer, 56);
        }
        return A5.p_2.a;
    }
}
