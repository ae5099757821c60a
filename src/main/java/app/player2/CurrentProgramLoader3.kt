/*
 * Loads the EPG listing for one live stream from the repository and publishes, as produced Compose
 * state, the first entry that reports itself live.
 */
package app.player2

import androidx.compose.runtime.ProduceStateScope
import app.services.ServiceLocator
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

class CurrentProgramLoader3(
    private val stream: LiveStream,
) {

    /** Publica o programa do EPG que está no ar agora, ou null se nenhum estiver. */
    suspend fun ProduceStateScope<Program?>.load() {
        val n = IptvApp.instance
        val progs = ServiceLocator.repository().epg(this@CurrentProgramLoader3.stream.streamId)
        value = progs.firstOrNull { it.isLive() }
    }
}
