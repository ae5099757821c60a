/*
 * Five seconds in, if the player still reports state 2, asks NetTest whether to warn about the
 * network and, if so, records the warning and raises epgTitle.
 */
package app.player2

import android.os.SystemClock
import com.up10.iptv.data.NetTest
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

internal class NetworkWarningJob(
    private val player: PlayerActivity,
) {

    suspend fun run() {
        delay(5000L)
        // Ainda em buffering (estado 2) apos 5 s.
        if (player.player.c() == 2) {
            val mbps = o2.i_2.d(player).b() / 1E06
            val waitedMs = SystemClock.elapsedRealtime() - player.durationMs
            // A warning is skipped if epgTitle is already up or no first frame has been shown yet.
            if (!player.epgTitle.value && player.firstFrameShown && NetTest.shouldWarn(5000L, waitedMs, mbps)) {
                NetTest.warned()
                player.epgTitle.value = true
            }
        }
    }
}
