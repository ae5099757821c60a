/*
 * Controls of on-demand playback (movies, episodes, recordings): back and title on top, play and
 * pause, ±10 s and the speed in the middle, the position bar at the bottom; and the button to the
 * next episode of a series.
 */
package vod

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import app.cache.CastHelpers
import app.player.PlayerInfo
import app.player2.OverlayContent
import app.player2.PlayerActionCallback
import app.player2.pollPlaybackState
import app.theme.AppColors
import app.widgets.ProgressLine
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity

/**
 * Tapping the speed label steps through this order: 1, 1.25, 1.5, 2, 0.75, then back to 1.
 */
private val Speeds = listOf(1f, 1.25f, 1.5f, 2f, 0.75f)

@Composable
fun VodControls(
    visible: Boolean,
    title: String?,
    subtitle: String?,
    player: ExoPlayer,
    canSeek: Boolean,
    isVod: Boolean,
    onBack: () -> Unit,
    onSeek: (Long) -> Unit,
    onSpeed: (Float) -> Unit,
) {
    // The content, and with it the polling and the remembered speed, lives only while the controls
    // are visible, so each showing starts again from the player.
    AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut()) {
        // Starts at zeros until pollPlaybackState sets it; the first two values are read as
        // position and duration, and the third is ignored.
        val state = produceState(Triple(0L, 0L, 0L), player) { pollPlaybackState(player) }
        val (position, duration, _) = state.value
        // Seeded from the player's current speed each time the controls show, so the label matches
        // a speed set earlier.
        val speed = remember { mutableFloatStateOf(player.playbackParameters.speed) }
        Box(Modifier.fillMaxSize()) {
            // The scrim is drawn first, so the rows sit on top of it.
            OverlayContent.BOTTOM_SCRIM(Unit)
            Row(Modifier.align(Alignment.TopStart).padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
                RoundButton(Icons.Filled.ArrowBack, "Voltar", 44, onBack)
                Column(Modifier.padding(start = 14.dp)) {
                    Text(title ?: "", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    subtitle?.let { Text(it, color = AppColors.textSecondary, fontSize = 13.sp, maxLines = 1) }
                }
            }
            // The cast button of the player (PlayerActionCallback kind 14).
            (LocalContext.current as? PlayerActivity)?.let { activity ->
                CastHelpers.CastButton(true, Modifier.align(Alignment.TopEnd).padding(20.dp)) { PlayerActionCallback(activity, 14).invoke() }
            }
            Row(Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.spacedBy(28.dp), verticalAlignment = Alignment.CenterVertically) {
                // The target comes from the position at click time and goes to onSeek as it is: at
                // 4_000 ms this passes -6_000.
                if (canSeek) RoundButton(Icons.Filled.Replay10, "Voltar 10 s", 56) { onSeek(player.currentPosition - 10_000) }
                // Read during composition; the button flips the player's own flag directly rather
                // than through a callback.
                val playing = player.playWhenReady
                RoundButton(if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (playing) "Pausar" else "Continuar", 76) {
                    player.playWhenReady = !player.playWhenReady
                }
                if (canSeek) RoundButton(Icons.Filled.Forward10, "Avançar 10 s", 56) { onSeek(player.currentPosition + 10_000) }
            }
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = 28.dp, vertical = 22.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Tagged "posicao" so tests can find the position text.
                    Text(PlayerActivity.formatDuration(position), color = Color.White, fontSize = 12.sp, modifier = Modifier.testTag("posicao"))
                    Spacer(Modifier.weight(1f))
                    // The speed label only appears for on-demand items.
                    if (isVod) {
                        Text(
                            "${speed.floatValue}x",
                            Modifier.clip(RoundedCornerShape(10.dp)).background(Color.White.copy(alpha = 0.12f)).clickable {
                                // The next speed wraps with the modulo: from 2f (index 3) it goes
                                // to 0.75f. A speed not in the list gives indexOf -1, so the next
                                // speed is 1f.
                                speed.floatValue = Speeds[(Speeds.indexOf(speed.floatValue) + 1) % Speeds.size]
                                onSpeed(speed.floatValue)
                            }.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Color.White, fontSize = 12.sp
                        )
                        // Padding of 6 dp on each side gives a 12 dp gap before the duration.
                        Spacer(Modifier.padding(6.dp))
                    }
                    Text(PlayerActivity.formatDuration(duration), color = AppColors.textSecondary, fontSize = 12.sp)
                }
                // Fraction played: 30_000 of 120_000 draws 0.25. A duration of 0 draws an empty
                // bar instead of dividing by zero.
                ProgressLine(if (duration > 0) position.toFloat() / duration else 0f, Modifier.padding(top = 6.dp).fillMaxWidth(), 4.dp, AppColors.accent)
            }
        }
    }
}

@Composable
private fun RoundButton(icon: ImageVector, description: String, size: Int, onClick: () -> Unit) {
    Box(
        Modifier.size(size.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.45f)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon is 60% of the circle: 56 gives 33.6 dp.
        Icon(icon, description, Modifier.size((size * 0.6f).dp), tint = Color.White)
    }
}

/**
 * The next episode of the series (from the launch's next-entry updater), offered while the
 * controls show.
 */
@Composable
fun VodEpisodes(
    info: PlayerInfo,
    visible: Boolean,
    seeking: Boolean,
    onPlay: (Pair<WatchEntry, PlayerInfo>) -> Unit,
    focusRequester: FocusRequester,
    onFocus: (Any?) -> Unit,
) {
    // Nothing is drawn without a current entry, for anything but an episode, or while hidden or
    // seeking.
    val entry = PlayerActivity.currentWatchEntry ?: return
    if (entry.kind != "episode" || !visible || seeking) return
    // Asked once per episode key, not on each recomposition; an exception or a null from the
    // provider means no next episode and no button.
    val next = remember(entry.key) { runCatching { PlayerActivity.nextEpisodeProvider?.invoke(entry) }.getOrNull() } ?: return
    // The 80 dp bottom padding keeps the button above the position bar.
    Box(Modifier.fillMaxSize().padding(bottom = 80.dp, end = 28.dp), contentAlignment = Alignment.BottomEnd) {
        // The focus requester lets the caller move focus onto the button.
        Row(
            Modifier.focusRequester(focusRequester).clip(RoundedCornerShape(20.dp)).background(Color.Black.copy(alpha = 0.6f))
                .clickable { onPlay(next) }.padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.SkipNext, null, tint = Color.White)
            // The next episode's title from its PlayerInfo, or the WatchEntry's title when that is
            // null.
            Text("  Próximo episódio · " + (next.second.title ?: next.first.title), color = Color.White, fontSize = 13.sp, maxLines = 1)
        }
    }
}
