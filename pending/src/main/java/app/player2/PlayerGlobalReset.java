/*
 * Resets shared casting state when disposed. It cancels and forgets the cached DLNA device job. If
 * CastManager is still loading, it also turns loading off and removes the lock callback from the
 * media router, if a router exists.
 */
package app.player2;

import app.cast.CastManager;
import app.cast.DlnaClient;
import concurrency.Job;
import routing.RouteController;
import R.Disposable;
import R.ObservableState;

public final class PlayerGlobalReset implements Disposable {

    @Override
    public final void dispose() {
        ObservableState routes = CastManager.routes;
        Job devicesJob = DlnaClient.cachedDevices;
        if (devicesJob != null) {
            devicesJob.cancel(null);
        }
        DlnaClient.cachedDevices = null;
        // Because loading is cleared first, a second dispose call skips the router step.
        if (CastManager.loading) {
            CastManager.loading = false;
            RouteController router = CastManager.mediaRouter;
            if (router != null) {
                router.removeCallback(CastManager.lock);
            }
        }
    }
}
