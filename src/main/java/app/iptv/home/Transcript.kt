/*
 * The translated subtitle over the player's video (subtitle translation through the assistant,
 * TranslateTracksJob), moved here from UiHelpers2.kt, which waits in pending/ for the home-row kit.
 */
package app.iptv.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.player2.SubtitleCollector

/**
 * Nothing is composed while translation is off. Otherwise it shows the current text, then the
 * fallback, then a placeholder, over the bottom of the enclosing Box. The test tag lets UI tests
 * find this overlay.
 */
@Composable
fun BoxScope.transcript() {
    if (!SubtitleCollector.isEnabled()) {
        return
    }
    val text = SubtitleCollector.text.value ?: SubtitleCollector.error.value ?: "✨ Traduzindo… (aparece 1–2 s depois da fala)"
    Text(
        text = text,
        modifier = Modifier.align(Alignment.BottomCenter)
            .padding(start = 60.dp, end = 60.dp, bottom = 90.dp)
            .background(Color(0xCC000000), RoundedCornerShape(10.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .testTag("cc-translation"),
        color = Color.White,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
