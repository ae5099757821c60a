/*
 * Renders the body of the app-update dialog as a column-scoped composable, choosing what to show
 * from the shared AppUpdater state and the given update info. While a download is running it shows
 * only a progress track and an install hint. Otherwise it shows the release notes, a mandatory
 * notice and any error, in that order.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.up10.iptv.data.AppUpdater

class UpdateDialogContent(
    private val info: AppUpdater.Info,
) {
    @Composable
    operator fun invoke(dialogScope: ColumnScope) {
        // The early return means notes, the mandatory notice and errors are hidden for the whole
        // download, so the progress view fully replaces the normal body.
        if (AppUpdater.downloading) {
            // Progress track with a gradient bar filled to the download progress
            Box(
                Modifier.padding(top = 16.dp).fillMaxWidth().height(8.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White.copy(alpha = 0.12f)),
            ) {
                // fillMaxWidth takes a fraction of the track, so a progress of 0.4 fills 40% of
                // its width and 0 leaves the track empty.
                Box(
                    Modifier.fillMaxHeight().fillMaxWidth(AppUpdater.progress)
                        .background(Brush.horizontalGradient(listOf(AppColors.accent, Color(0xFF8B5CF6)))),
                )
            }
            Text("Em seguida aparece a tela de instalação do Android: aperte \"Atualizar\".", modifier = Modifier.padding(top = 10.dp), color = AppColors.textPrimary, fontSize = 12.sp)
            return
        }
        // Blank notes are skipped entirely, and non-blank notes are trimmed so surrounding
        // whitespace adds no extra space.
        if (!info.notes.isBlank()) {
            Text(info.notes.trim().toString(), modifier = Modifier.padding(top = 12.dp), color = AppColors.textPrimary.copy(alpha = 0.85f), fontSize = 14.sp, lineHeight = 21.sp)
        }
        if (info.mandatory) {
            Text("Esta atualização é obrigatória.", modifier = Modifier.padding(top = 8.dp), color = Color(0xFFFFB74D), fontSize = 12.sp)
        }
        // The error line is drawn only while AppUpdater.error is non-null, and it follows the
        // mandatory notice.
        AppUpdater.error?.let{e -> Text(e, modifier = Modifier.padding(top = 8.dp), color = Color(0xFFFF8A80), fontSize = 12.sp) }
    }

}
