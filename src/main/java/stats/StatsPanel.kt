/*
 * Playback statistics over the video: the stats panel (format, bitrate, buffer, zap time) and the
 * small badge with the zap time, shown while the panel is on.
 */
package stats

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import com.up10.iptv.data.ZapStats
import kotlinx.coroutines.delay

/** Stats panel switched on. */
object Stats {
    /**
     * Compose state, so DebugBadge recomposes when the panel is switched on or off; it starts off.
     */
    var visible by mutableStateOf(false)
}

@Composable
fun DebugBadge() {
    if (!Stats.visible) return
    // No zap summary yet means no badge, even with the panel on.
    val summary = ZapStats.INSTANCE.summary ?: return
    Box(Modifier.fillMaxSize().padding(12.dp), contentAlignment = Alignment.BottomStart) {
        Text("Troca de canal: $summary", color = Color.White.copy(alpha = 0.7f), fontSize = 10.sp)
    }
}

@Composable
fun StatsPanel(player: ExoPlayer, streamId: Int?, isLive: Boolean, onClose: () -> Unit) {
    // The producer is keyed on player, streamId and isLive, so a change to any of them restarts
    // the loop; it runs once a second until StatsPanel leaves composition.
    val lines = produceState(emptyList<String>(), player, streamId, isLive) {
        while (true) {
            // Either format is null until the matching track is known, and listOfNotNull then
            // drops its line.
            val v = player.videoFormat
            val a = player.audioFormat
            // Buffer is whole seconds ahead of the playhead: 12_500 buffered at position 4_000
            // shows "Buffer 8 s"; it never goes below zero.
            value = listOfNotNull(
                streamId?.let { "Canal $it" },
                v?.let { "Vídeo ${it.width}x${it.height} ${it.sampleMimeType ?: ""} ${it.bitrate / 1000} kbps" },
                a?.let { "Áudio ${it.sampleMimeType ?: ""} ${it.channelCount} ch" },
                "Buffer ${(player.bufferedPosition - player.currentPosition).coerceAtLeast(0) / 1000} s",
                if (isLive) ZapStats.INSTANCE.summary?.let { "Troca: $it" } else null,
            )
            delay(1000)
        }
    }
    Box(Modifier.fillMaxSize().padding(20.dp), contentAlignment = Alignment.TopStart) {
        // A click anywhere on the panel closes it through onClose.
        Column(Modifier.clip(RoundedCornerShape(12.dp)).background(Color(0xCC000000)).clickable(onClick = onClose).padding(12.dp)) {
            // Starts empty, so the first frame draws an empty box until the first sample.
            for (l in lines.value) Text(l, color = Color.White, fontSize = 11.sp)
        }
    }
}
