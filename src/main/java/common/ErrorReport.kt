/*
 * ActionButton (a small pill button beside a settings row) and ErrorReportDialog, which shows an
 * error report in full with its actions: send (onSend) and copy it to the clipboard
 * (ErrorReportAction mode 2).
 */
package common

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.up10.iptv.actions.ErrorReportAction
import buttons.PillButton
import widgets.SettingsDialog

/**
 * Thin wrapper that passes text, icon, modifier and click handler straight to PillButton, leaving
 * PillButton's other parameters, such as accent, at their defaults.
 */
@Composable
fun ActionButton(text: String, icon: ImageVector?, modifier: Modifier = Modifier, onClick: () -> Unit) {
    PillButton(text, icon, modifier, onClick = onClick)
}

/** O relatório [text] com "Enviar" ([onSend]), "Copiar" e "Fechar". */
@Composable
fun ErrorReportDialog(text: String, title: String, subtitle: String, onDismiss: () -> Unit, onSend: () -> Unit) {
    // The context is read here, during composition, because a CompositionLocal such as
    // LocalContext can only be read inside a composable; it is then captured by the copy action
    // built below.
    val context = LocalContext.current
    // The report text is capped at 320 dp and scrolls inside that height, so a long report cannot
    // stretch the dialog without limit. Its test tag lets UI tests find it. The copy action is
    // built with the report text at composition time and passed in directly as the click handler.
    SettingsDialog(
        onDismiss = onDismiss,
        title = title,
        icon = Icons.Filled.BugReport,
        subtitle = subtitle,
        width = 640.dp,
        color = AppColors.danger,
        content = {
            Text(
                text,
                Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState()).testTag("relatorio"),
                color = AppColors.textSecondary,
                fontSize = 11.sp,
            )
        },
        buttons = {
            PillButton("Enviar", Icons.Filled.Send, accent = true, onClick = onSend)
            PillButton("Copiar", Icons.Filled.ContentCopy, onClick = ErrorReportAction(2, context, text))
            PillButton("Fechar", Icons.Filled.Close, onClick = onDismiss)
        },
    )
}
