/*
 * Lays out the dialog buttons in a row: a reminder toggle when reminders are offered and a program
 * exists, then either a record button for that program or fixed-duration record buttons when there
 * is none, and always a cancel button last.
 */
package app.epg

import android.content.Context
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import app.theme.AppColors
import app.theme.AppIcons
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun RowScope.RecordActions(
    showReminderButton: Boolean,
    nextProgram: Program?,
    reminderSet: Boolean,
    stream: LiveStream,
    context: Context,
    onReminderToggle: (Boolean) -> Unit,
    viewModel: LiveViewModel,
    onCancel: () -> Unit
) {
    // Both conditions are needed because the toggle acts on nextProgram.
    if (showReminderButton && nextProgram != null) {
        val label = if (reminderSet) "Tirar lembrete" else "Lembrar"
        val onToggle = remember(stream, nextProgram, context, onReminderToggle) {
            {
                toggleReminder(context, stream, nextProgram, onReminderToggle)
            }
        }
        // Styled as primary only while no reminder is set.
        pillButton(label, AppIcons.reminder, primary = !reminderSet, onClick = onToggle)
    }

    if (nextProgram != null) {
        val onRecord = remember(viewModel, stream, nextProgram, onReminderToggle) {
            {
                viewModel.recordProgram(stream, nextProgram, onReminderToggle)
            }
        }
        pillButton("Gravar", AppIcons.record, iconTint = AppColors.accent, onClick = onRecord)
    } else {
        // Sem EPG: oferece durações fixas de gravação.
        for (minutes in listOf(30, 60, 120)) {
            // minutes is a remember key, so each loop pass keeps its own lambda with its own
            // duration.
            val onRecord = remember(viewModel, stream, minutes, onReminderToggle) {
                {
                    viewModel.recordFor(stream, minutes, onReminderToggle)
                }
            }
            pillButton("$minutes min", AppIcons.record, iconTint = AppColors.accent, onClick = onRecord)
        }
    }

    pillButton("Cancelar", AppIcons.close, onClick = onCancel)

}
