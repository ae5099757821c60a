/*
 * Computes on demand the milliseconds lost in a recording, adjusted by the session's time offset
 * and reduced by a start lag captured at construction, and returns them boxed as a Long.
 */
package app.elbezo;

import com.up10.iptv.rec.Recording;
import com.up10.iptv.rec.RecordingService;
import functions.ClickAction;

public final class LostMsSupplier implements ClickAction {
    public final Recording recording;
    public final ElbeZo session;
    public final long startLagMs;

    public LostMsSupplier(Recording recording, ElbeZo elbeZo, long startLagMs) {
        this.recording = recording;
        this.session = elbeZo;
        this.startLagMs = startLagMs;
    }

    @Override
    public final Object invoke() {
        Recording recording = this.recording;
        ElbeZo elbeZo = this.session;
        long startLag = this.startLagMs;
        int ignored = RecordingService.ZERO;
        // Example: 2000 lost, an offset of 500 and a lag of 300 give 2000 + 500 - 300 = 2200.
        return Long.valueOf((recording.getLostMs() + elbeZo.timeOffset) - startLag);
    }
}
