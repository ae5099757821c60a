/*
 * Waits on Startup.waitCalm with 8,000, then loads highlights, discarding any failure through
 * runCatching.
 */
package app.movies

import com.up10.iptv.data.HighlightsRepository
import com.up10.iptv.data.Startup
import kotlinx.coroutines.CoroutineScope

class StartupHighlightsLoader {
    suspend fun CoroutineScope.run() {
        Startup.waitCalm(8_000)
        runCatching { HighlightsRepository.load() }
    }
}
