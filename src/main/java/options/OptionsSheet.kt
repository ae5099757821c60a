/*
 * The options sheet of the player: subtitles, audio, picture format (fit, fill, zoom) and the
 * sleep timer; and the button that opens the episodes of a series.
 */
package options

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.player2.MenuOption
import app.theme.AppColors
import app.ui.GlassDialog
import com.up10.iptv.IptvApp

/** Picture formats of the sheet: label and the value kept in the resize setting. */
val PictureFormats = listOf("Ajustar" to "fit", "Preencher" to "fill", "Zoom" to "zoom")

/**
 * Every option hands control to its callback and leaves closing the sheet to the caller. Only
 * Fechar and dismissal call onClose.
 */
@Composable
fun OptionsSheet(
    onClose: () -> Unit,
    onSubtitles: () -> Unit,
    onAudio: () -> Unit,
    isLive: Boolean,
    onAspect: (String) -> Unit,
    onSleep: () -> Unit,
) {
    // The actions slot is empty, so every control lives in the body. Live channels get a different
    // title.
    GlassDialog(onClose = onClose, title = if (isLive) "Opções do canal" else "Opções", icon = Icons.Filled.ClosedCaption, color = AppColors.accent, body = {
        Column(Modifier.testTag("opcoes"), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            MenuOption("Legendas", Icons.Filled.ClosedCaption, onClick = onSubtitles)
            MenuOption("Áudio", Icons.Filled.Audiotrack, onClick = onAudio)
            Text("Formato da imagem", Modifier.padding(top = 6.dp), color = AppColors.textSecondary, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Read from settings on each composition. A format is marked only when its value
                // equals this string exactly, so an unknown value marks none.
                val current = IptvApp.settings.resize
                for ((label, value) in PictureFormats) {
                    // The current format gets a check prefix and an accent background, so with
                    // "fill" current the chip reads "✓ Preencher". A tap passes the format's
                    // value, for example "zoom", to onAspect, which must store it; the sheet
                    // itself writes no setting.
                    Text(
                        (if (value == current) "✓ " else "") + label,
                        Modifier.clip(RoundedCornerShape(14.dp))
                            .background(if (value == current) AppColors.accent.copy(alpha = 0.3f) else Color.White.copy(alpha = 0.08f))
                            .clickable { onAspect(value) }.padding(horizontal = 12.dp, vertical = 8.dp),
                        color = AppColors.textPrimary, fontSize = 13.sp
                    )
                }
            }
            // Opens the sleep timer through onSleep.
            MenuOption("Desligar em…", Icons.Filled.Bedtime, onClick = onSleep)
            // Calls the same onClose as dismissing the dialog.
            MenuOption("Fechar", Icons.Filled.Close, onClick = onClose)
        }
    }, actions = {})
}

/**
 * Shown only when the caller says the content has episodes.
 */
@Composable
fun EpisodesButton(visible: Boolean, onClick: () -> Unit) {
    // When hidden, nothing is composed, so the button takes no space or focus.
    if (!visible) return
    Row(
        Modifier.clip(RoundedCornerShape(20.dp)).background(Color.Black.copy(alpha = 0.55f)).clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.VideoLibrary, null, tint = Color.White)
        // The leading spaces put a gap after the icon, so no Spacer is needed.
        Text("  Episódios", color = Color.White, fontSize = 13.sp)
    }
}
