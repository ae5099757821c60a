/*
 * Runs the update check at once and discards any exception it throws.
 */
package app.screens.home

import com.up10.iptv.data.AppUpdater

class UpdateCheckJob
{
    suspend fun run()
    {
        runCatching { AppUpdater.check() }
    }
}
