/*
 * Launches the app update's download-and-install from a coroutine, using the given Android
 * context.
 */
package app.ui2

import android.content.Context
import com.up10.iptv.data.AppUpdater
import kotlinx.coroutines.CoroutineScope

class DownloadInstallCoroutine(
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        AppUpdater.downloadAndInstall(context)
    }

}
