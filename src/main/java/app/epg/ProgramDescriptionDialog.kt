/*
 * Fills a dialog column with text for the next program: an optional description, a message picked
 * from whether EPG data exists and whether a reminder is offered or already set, and a
 * single-connection warning when only recording applies.
 */
package app.epg

import com.up10.iptv.data.Program
import app.theme.AppColors
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.ProgramDescriptionDialog(nextProgram: Program?, showReminderButton: Boolean, reminderSet: Boolean) {
    // Blank descriptions are skipped, and the shown text is trimmed and cut to four lines with an
    // ellipsis.
    if (nextProgram != null && nextProgram.description.isNotBlank()) {
        Text(
            nextProgram.description.trim(),
            Modifier.padding(bottom = 10.dp),
            color = AppColors.surface.copy(alpha = 0.85f),
            fontSize = 13.sp,
            lineHeight = 19.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4
        )
    }

    // Branch order matters: a null program wins over both flags, and reminderSet is only looked at
    // when the reminder button is shown.
    val msg = when {
        nextProgram == null -> "Sem programação no EPG. Escolha a duração da gravação:"
        showReminderButton && reminderSet -> "Você já tem um lembrete para este programa. O app avisa 1 minuto antes de começar."
        showReminderButton -> "⏰ Lembrar: o app avisa 1 minuto antes de começar, com a opção de assistir na hora.\n● Gravar: a gravação começa sozinha no horário e termina no fim do programa."
        else -> "A gravação começa agora e termina no fim do programa."
    }
    Text(msg, color = AppColors.surface.copy(alpha = 0.85f), fontSize = 14.sp, lineHeight = 20.sp)

    // Shown whenever the reminder button is hidden, which also covers the case with no program.
    if (!showReminderButton) {
        Text(
            "Durante a gravação, evite assistir outro canal, filme ou série: a maioria dos planos permite só 1 conexão e o sinal pode travar.",
            Modifier.padding(top = 10.dp),
            color = AppColors.warning, fontSize = 12.sp, lineHeight = 17.sp
        )
    }

}
