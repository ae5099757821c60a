package app.ui.browse;

import R.q0_2;

import app.core.ServiceLocator;
import app.ui2.SelectionState;

import com.up10.iptv.IptvApp;
import com.up10.iptv.data.LiveStream;

/**
 * A no-argument callback that flips the favorite status of one stream id. It then publishes the
 * stream's name with the new status through SelectionState.publishState. Every kind does the same.
 */
public final class ToggleFavoriteAction implements N5.a_2 {
    public final int kind;
    public final String streamId;
    public final LiveStream stream;

    public ToggleFavoriteAction(String str, LiveStream liveStream, int i) {
        this.kind = i;
        this.streamId = str;
        this.stream = liveStream;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        LiveStream stream = this.stream;
        String id = this.streamId;
        switch (this.kind) {
            case 0:
                String id2 = id;
                LiveStream stream2 = stream;
                IptvApp app = IptvApp.instance;
                // isFav is read only after toggleFav, so the published flag is the status after
                // the flip: an id that was a favorite is published as false.
                ServiceLocator.favorites().toggleFav(id2);
                q0_2 state = SelectionState.state;
                // getName is called on the stored LiveStream, so it must be non-null even though
                // only the id drives the toggle.
                String name = stream2.getName();
                SelectionState.publishState(name, ServiceLocator.favorites().isFav(id2));
                return unit;
            default:
                String id3 = id;
                LiveStream stream3 = stream;
                IptvApp app2 = IptvApp.instance;
                ServiceLocator.favorites().toggleFav(id3);
                q0_2 state2 = SelectionState.state;
                String name2 = stream3.getName();
                SelectionState.publishState(name2, ServiceLocator.favorites().isFav(id3));
                return unit;
        }
    }
}
