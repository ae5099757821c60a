/*
 * Supplies a value about a ElbeZo session's transport, selected by mode. Mode 0 asks the service
 * locator whether the channel's live .ts URL is HLS and yields a Boolean. Any other mode returns a
 * text label for the transport that StreamLoopTask is currently using.
 */
package app.elbezo;

import core.Failure;
import locator.ServiceLocator;
import functions.ClickAction;
import com.up10.iptv.IptvApp;
import com.up10.iptv.rec.RecordingService;
import support.ResultUtils;

public final class StreamFormatSupplier implements ClickAction {
    public final int mode;
    public final ElbeZo session;

    public StreamFormatSupplier(ElbeZo elbeZo, int i) {
        this.mode = i;
        this.session = elbeZo;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ElbeZo elbeZo = this.session;
                Object result;
                try {
                    IptvApp iptvApp = IptvApp.instance;
                    // Any exception from the locator or the URL checks is caught here and then
                    // answered with FALSE, so the caller treats the channel as non-HLS.
                    result = Boolean.valueOf(ServiceLocator.api().isHlsUrl$app_diretoRelease(ServiceLocator.api().liveTsUrl(elbeZo.channelId)));
                } catch (Throwable th) {
                    result = ResultUtils.createFailure(th);
                }
                if (result instanceof Failure) {
                    return Boolean.FALSE;
                }
                return (Boolean) result;
            default:
                ElbeZo elbeZo2 = this.session;
                int ignored = RecordingService.ZERO;
                // The label follows started, which the stream loop rewrites on every pass, so it
                // reflects the latest attempt.
                return elbeZo2.started ? "HLS (peda\u00e7os)" : ".ts direto";
        }
    }
}
