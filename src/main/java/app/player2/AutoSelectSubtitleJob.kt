/*
 * Waits a moment, then connects to the only Cast route or DLNA device on offer, sending the item
 * from sourceProvider; the shared state flag marks that the attempt was made, so later runs return
 * at once.
 */
package app.player2

import androidx.compose.runtime.MutableState
import app.cast.CastManager
import app.cast.DlnaClient
import app.cast.MediaItem
import kotlinx.coroutines.delay

internal class AutoSelectSubtitleJob(
    private val sections: List<*>,
    private val state: MutableState<Boolean>,
    private val sourceProvider: () -> MediaItem,
) {

    suspend fun run() {
        // Ja tratado: nao repete.
        if (state.value) return
        // Ja existe um dispositivo conectado.
        if (CastManager.getDeviceName() != null) return
        val dev = CastManager.getRoutes().size
        // Continues only when sections plus Cast routes add up to exactly one; zero or two
        // candidates end the job without setting state.
        if (sections.size + dev != 1) return
        delay(1500)
        // The flag is set before connecting, so a connect that fails is not tried again by this
        // job.
        state.value = true
        // Counted again after the wait, now including DLNA devices; a Cast route is used before
        // any DLNA device.
        val devices = CastManager.getRoutes().size + DlnaClient.devices.value.size
        if (devices == 1) {
            // Um unico dispositivo disponivel: conecta direto.
            val r = CastManager.getRoutes().firstOrNull()
            if (r != null) {
                CastManager.connectRoute(r, sourceProvider())
            } else {
                DlnaClient.devices.value.firstOrNull()?.let { CastManager.castToTv(it, sourceProvider()) }
            }
        }
    }
}
