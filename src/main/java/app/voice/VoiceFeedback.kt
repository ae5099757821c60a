/*
 * The banner voiceOverlay shows after a voice session: what was heard and what the app made of it
 * (VoiceController.recordOutcome), for the 4 s loadingDelayTask keeps it up after each outcome.
 */
package app.voice

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
fun VoiceFeedback(compact: Boolean) {
    val visible = remember { mutableStateOf(false) }
    val count = VoiceController.sessionCount.intValue
    LaunchedEffect(count) { loadingDelayTask(count, visible) }
    if (!visible.value) return
    val said = VoiceController.saidText.value
    Column(
        (if (compact) Modifier.fillMaxWidth() else Modifier.width(450.dp))
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFF0E1320))
            .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(20.dp))
            .padding(horizontal = 18.dp, vertical = 10.dp)
            .testTag("voice-feedback"),
    ) {
        if (said.isNotBlank()) {
            Text(
                "\"$said\"",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Text(VoiceController.statusText.value, color = AppColors.textMuted, fontSize = 14.sp, maxLines = 2)
    }
}
