/*
 * Captures the library, context, series, season key and episode state once, so a four-argument
 * callback can start playback of whichever episode is passed in.
 */
package app.ui.series

import android.content.Context
import androidx.compose.runtime.MutableState
import com.up10.iptv.data.Episode
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.SeriesItem

/** Callback de "iniciar reprodução": repassa o episódio escolhido para [playEpisode]. */
class EpisodeStartAction(
    private val library: LibraryStore,
    private val context: Context,
    private val series: SeriesItem,
    private val seasonKey: String,
    private val stateFlow: MutableState<EpisodeState?>,
) : Function4<Episode, String?, Boolean, Boolean, Unit> {
    override fun invoke(
        ep: Episode,
        key: String?,
        restart: Boolean,
        showAudioDialog: Boolean,
    ) {
        // Forwards the captured values first, then the call's four arguments unchanged and in
        // order; restart and showAudioDialog are not interpreted here.
        playEpisode(library, context, series, seasonKey, stateFlow, ep, key, restart, showAudioDialog)
    }
}
