/*
 * Waits four seconds, then runs the update check, ignoring any failure it throws.
 */
package app.screens.home

import com.up10.iptv.data.AppUpdater
import kotlinx.coroutines.delay

class UpdateCheckDelayedJob
{
    suspend fun run()
    {
        delay(4000L)
        runCatching { AppUpdater.check() }
    }
}
