/*
 * Runs the catalog warmup, then warms the AI catalog and rebuilds the channel index, both on the
 * IO dispatcher.
 */
package app.screens.home

import com.up10.iptv.actions.AiCatalog
import com.up10.iptv.data.CatalogWarmup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CatalogWarmupJob
{
    suspend fun run()
    {
        // Not wrapped in runCatching, so a failure here skips both later steps and propagates to
        // the caller.
        CatalogWarmup.run()
        runCatching {
            val catalog = AiCatalog
            withContext(Dispatchers.IO) { catalog.warmUp() }
        }
        withContext(Dispatchers.IO) { ChannelCleanupJob().run() }
    }
}
