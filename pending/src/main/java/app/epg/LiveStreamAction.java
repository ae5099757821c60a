/*
 * Turns a stream and a callback into a no-argument action whose b() hands the stream to the
 * callback. Variant 1 with a null callback instead toggles the stream's favourite flag and
 * publishes the result. Variants 0 and 2, and any other value, call the callback without a null
 * check, so they need one set.
 */
package app.epg;

import app.ui2.SelectionState;
import com.up10.iptv.IptvApp;
import com.up10.iptv.data.LiveStream;
import services.ServiceLocator;

public final class LiveStreamAction implements N5.a_2 {
    public final int variant;
    public final N5.c_2 callback;
    public final LiveStream stream;

    public LiveStreamAction(N5.c_2 function1, LiveStream liveStream, int i) {
        this.variant = i;
        this.callback = function1;
        this.stream = liveStream;
    }

    // Always the favourite variant; the view model argument is not kept.
    public LiveStreamAction(N5.c_2 function1, LiveStream liveStream, LiveViewModel liveViewModel) {
        this.variant = 1;
        this.callback = function1;
        this.stream = liveStream;
    }

    @Override
    public final Object b() {
        LiveStream liveStream = this.stream;
        N5.c_2 function1 = this.callback;
        switch (this.variant) {
            case 0:
                function1.invoke(liveStream);
                return A5.p_2.a;
            case 1:
                // With no callback, the toggle runs first. The favourites store is then read again
                // under LiveViewModel.recordingKey, so SelectionState receives the value after the
                // toggle, under the stream's name.
                if (function1 != null) {
                    function1.invoke(liveStream);
                } else {
                    LiveViewModel.toggleFavorite(liveStream);
                    R.q0_2 observableState = SelectionState.state;
                    String name = liveStream.getName();
                    IptvApp iptvApp = IptvApp.instance;
                    SelectionState.publishState(name, ServiceLocator.getFavorites().isFav(LiveViewModel.recordingKey(liveStream)));
                }
                return A5.p_2.a;
            case 2:
                function1.invoke(liveStream);
                return A5.p_2.a;
            default:
                function1.invoke(liveStream);
                return A5.p_2.a;
        }
    }
}
