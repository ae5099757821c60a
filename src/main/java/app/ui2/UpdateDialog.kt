/*
 * The app-update dialog, written from the decompiled UpdatePrompt (which stays in pending/): when
 * AppUpdater has a newer version it shows the version, its size and notes (UpdateDialogContent)
 * with "Atualizar agora" / "Depois" (UpdateDialogButtons; only "Atualizar agora" when mandatory);
 * while downloading, the progress and no buttons. Dismissing puts a non-mandatory update off.
 */
package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.up10.iptv.data.AppUpdater

@Composable
fun showUpdatePrompt() {
    val updater = AppUpdater
    val available = updater.available ?: return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Tamanho em MB com uma casa; sem tamanho, nada.
    val sizeText = if (available.size > 0L) String.format(" · %.1f MB", available.size / 1048576f) else ""
    val onDismiss = remember { { updater.later() } }
    val title = if (updater.downloading) "Baixando a versão ${available.versionName}…" else "MEGATV PRO ${available.versionName}"
    val subtitle = if (updater.downloading) "${(updater.progress * 100f).toInt()}% · não desligue a TV"
    else "Nova versão disponível · você está na 3.41.2$sizeText"
    showTitledDialog(
        onDismiss, title, Icons.Filled.SystemUpdate, subtitle = subtitle, width = 520.dp,
        content = { UpdateDialogContent(available).invoke(this) },
        actions = if (updater.downloading) null else { { UpdateDialogButtons(scope, context, available).invoke(this) } },
    )
}
