/*
 * Draws the update dialog's action buttons. "Atualizar agora" always starts the download and
 * install in the given coroutine scope. The "Depois" dismiss option appears only when the update
 * is not mandatory.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.iptv.home.pillButton
import com.up10.iptv.data.AppUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UpdateDialogButtons(
    private val scope: CoroutineScope,
    private val context: Context,
    private val info: AppUpdater.Info,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        val icon = Icons.Filled.Download
        // The remembered handler is rebuilt only when scope or context changes, and each click
        // launches a new DownloadInstallCoroutine.
        val onInstall: () -> Unit = remember(scope, context) { { scope.launch(block = DownloadInstallCoroutine(context)) } }
        pillButton("Atualizar agora", icon, true, onClick = onInstall)
        // Mandatory updates offer no way to postpone.
        if (!info.mandatory) {
            pillButton("Depois", Icons.Filled.Close, onClick = remember { { AppUpdater.later() } })
        }
    }

}
