/*
 * Draws a black strip under the portrait video with a live marker, and a loading note while the
 * player buffers. The buffering flag is polled from the player every half second rather than
 * pushed by a listener, so the note can show up to about 500 ms late.
 */
package liveui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.theme.AppColors
import kotlinx.coroutines.delay

/** Portrait live playback: the line under the 16:9 video telling live from loading. */
@Composable
fun LiveInfoBar(player: ExoPlayer, isPortrait: Boolean) {
    // In landscape nothing is drawn and the polling below never starts.
    if (!isPortrait) return
    // Starts at false, and polling restarts when a different player is passed.
    val buffering = produceState(false, player) {
        while (true) {
            value = player.playbackState == Player.STATE_BUFFERING
            delay(500)
        }
    }
    Row(Modifier.fillMaxWidth().background(Color.Black).padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text("● AO VIVO", color = AppColors.live, fontSize = 12.sp)
        if (buffering.value) Text("  carregando…", color = AppColors.textSecondary, fontSize = 12.sp)
    }
}
