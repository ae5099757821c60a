/*
 * The last-crash dialog shown at the start after the app closed on an error, written from
 * UiHelpers.kt's showLastCrashDialog (that file stays in pending/): the report CrashReporter kept,
 * to send to support; closing it retires the report (ClearDataAction 0).
 */
package app.iptv.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.ui2.ClearDataAction
import app.ui3.shareLastError
import com.up10.iptv.data.CrashReporter
import common.ErrorReportDialog

@Composable
fun showLastCrashDialog() {
    val context = LocalContext.current
    // Lido uma vez; fechar esconde o diálogo enquanto esta tela existir.
    val codigo = remember { mutableStateOf(CrashReporter.last(context)) }
    val value = codigo.value ?: return
    val close = remember { ClearDataAction(context, codigo, 0) }
    ErrorReportDialog(
        value,
        "O app fechou por um erro",
        "Envie este relatório ao suporte para a correção",
        onDismiss = { close.invoke() },
        onSend = { shareLastError(context, codigo) },
    )
}
