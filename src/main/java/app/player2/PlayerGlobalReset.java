/*
 * Resets shared casting state when disposed. It cancels and forgets the cached DLNA device job. If
 * CastManager is still loading, it also turns loading off and removes the lock callback from the
 * media router, if a router exists.
 */
package app.player2;

import app.cast.CastManager;
import app.cast.DlnaClient;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.mediarouter.media.MediaRouter;
import kotlinx.coroutines.Job;

public final class PlayerGlobalReset implements DisposableEffectResult {

    @Override
    public final void dispose() {
        Job devicesJob = DlnaClient.cachedDevices;
        if (devicesJob != null) {
            devicesJob.cancel(null);
        }
        DlnaClient.cachedDevices = null;
        // Because loading is cleared first, a second dispose call skips the router step.
        if (CastManager.loading) {
            CastManager.loading = false;
            MediaRouter router = CastManager.mediaRouter;
            if (router != null) {
                router.removeCallback(CastManager.lock);
            }
        }
    }
}
