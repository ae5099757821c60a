/*
 * The trailer screen, written from TrailerScreenContent (kind 0; the decompiled body stays in
 * pending/) with its controls panel from PlayerPanelContent: a black full-size box holding the
 * centre content chosen from the trailer list. While the list loads (TrailerFinder through
 * trailerLoader) a spinner shows; with trailers the player (TrailerPlayers.YouTubeTrailer) plays
 * the current one, with the caption "Carregando trailer N de M…" until playback starts; with none,
 * or when the site refuses every one, a message and the buttons "Abrir no YouTube" and "Fechar".
 * When a trailer ends or is refused the next one plays. A tap or a key shows the controls (time,
 * progress, 10 s back and forward, pause, "Outro vídeo", "YouTube", "Fechar"), which hide after
 * five seconds (controlsVisibilityReset); "Pausado" shows while paused.
 */
package app.player3

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.up10.iptv.IptvApp
import player.TrailerPlayers
import player.YouTubePlayer

@Composable
fun TrailerScreen(trailerTitle: String, year: String?, serverTrailer: String?, onClose: () -> Unit) {
    val context = LocalContext.current
    // null enquanto busca; depois a lista de ids (vazia quando não achou).
    val trailers = remember { mutableStateOf<List<String>?>(null) }
    val currentIndex = remember { mutableIntStateOf(0) }
    // Every trailer of the list was refused by the site.
    val isBlocked = remember { mutableStateOf(false) }
    // True once the current trailer started playing: the caption below the player goes away.
    val isLoading = remember { mutableStateOf(false) }
    // True while the player plays.
    val pausedState = remember { mutableStateOf(false) }
    val youTubePlayerState = remember { mutableStateOf<YouTubePlayer?>(null) }
    val isOverlayVisible = remember { mutableStateOf(false) }
    val position = remember { mutableFloatStateOf(0f) }
    val duration = remember { mutableFloatStateOf(0f) }
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { trailerLoader(trailerTitle, year ?: "", serverTrailer ?: "", trailers) }
    LaunchedEffect(Unit) { delayedReleaseTask(focusRequester) }
    LaunchedEffect(isOverlayVisible.value) { controlsVisibilityReset(isOverlayVisible, isOverlayVisible) }
    val list = trailers.value
    val videoId = list?.getOrNull(currentIndex.intValue)
    // Moves to the next trailer; past the last one the list counts as refused when [refused].
    val next: (Boolean) -> Unit = { refused ->
        val size = trailers.value?.size ?: 0
        if (currentIndex.intValue + 1 < size) {
            currentIndex.intValue += 1
            isLoading.value = false
            youTubePlayerState.value = null
        } else if (refused) {
            isBlocked.value = true
        }
    }
    val active = list != null && list.isNotEmpty() && !isBlocked.value
    Box(
        Modifier.fillMaxSize().background(Color.Black).focusRequester(focusRequester).focusable()
            .onKeyEvent { if (it.type == KeyEventType.KeyUp && active) isOverlayVisible.value = true; false }
            .clickable(remember { MutableInteractionSource() }, null) { if (active) isOverlayVisible.value = !isOverlayVisible.value },
    ) {
        when {
            list == null -> Box(Modifier.align(Alignment.Center)) { CircularProgressIndicator(color = AppColors.accent) }
            active -> {
                TrailerPlayers.YouTubeTrailer(
                    videoId!!,
                    onEnded = { next(false) },
                    onError = { next(true) },
                    onPlayer = { youTubePlayerState.value = it },
                    onPlaying = { playing -> pausedState.value = playing; if (playing) isLoading.value = true },
                    onBuffering = {},
                    onDuration = { duration.floatValue = it },
                    onSecond = { position.floatValue = it },
                    autoMute = false,
                    modifier = Modifier.fillMaxSize(),
                )
                if (!isLoading.value) {
                    Column(Modifier.align(Alignment.BottomCenter).padding(bottom = 28.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // currentIndex is zero-based, so one is added for display.
                        Text(
                            "Carregando trailer ${currentIndex.intValue + 1} de ${list.size}\u2026",
                            color = AppColors.textPrimary, fontSize = 13.sp,
                        )
                    }
                }
            }
            else -> Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // A blocked list gets the fixed message; an empty list quotes the title.
                Text(
                    if (isBlocked.value) "O YouTube não liberou este trailer dentro do aplicativo"
                    else "Trailer não encontrado para \"$trailerTitle\"",
                    color = AppColors.textPrimary, fontSize = 16.sp,
                )
                Spacer(Modifier.height(16.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    TrailerButton("Abrir no YouTube", Icons.AutoMirrored.Filled.OpenInNew, true) {
                        openOnSite(context, videoId, trailerTitle)
                    }
                    TrailerButton("Fechar", Icons.Filled.Close, false, onClose)
                }
            }
        }
        // The "Pausado" badge: the trailer started and is not playing now.
        if (active && isLoading.value && !pausedState.value) {
            Box(
                Modifier.align(Alignment.Center).size(96.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.55f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Pause, "Pausado", Modifier.size(52.dp), tint = Color.White)
            }
        }
        AnimatedVisibility(
            active && isOverlayVisible.value, Modifier.align(Alignment.BottomCenter),
            enter = fadeIn() + slideInVertically { it / 3 }, exit = fadeOut() + slideOutVertically { it / 3 },
        ) {
            TrailerControls(
                trailerTitle, position, duration, videoId, context, onClose, youTubePlayerState, pausedState,
                trailers, currentIndex, isLoading,
            )
        }
    }
}

/** O painel de controles do trailer (PlayerPanelContent): título e tempo, barra de progresso e botões. */
@Composable
private fun TrailerControls(
    title: String, position: MutableFloatState, duration: MutableFloatState, videoId: String?, context: Context,
    onClose: () -> Unit, player: MutableState<YouTubePlayer?>, isPlaying: MutableState<Boolean>,
    videoList: MutableState<List<String>?>, currentIndex: MutableIntState, isLoading: MutableState<Boolean>,
) {
    Column(
        Modifier.fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))))
            .padding(horizontal = 24.dp, vertical = 16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The total shows only for a positive duration.
            Text(
                "${clock(position.floatValue)} / ${if (duration.floatValue > 0f) clock(duration.floatValue) else "--:--"}",
                color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp,
            )
        }
        Box(Modifier.padding(vertical = 10.dp).fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(Color.White.copy(alpha = 0.2f))) {
            val fraction = if (duration.floatValue > 0f) (position.floatValue / duration.floatValue).coerceIn(0f, 1f) else 0f
            Box(Modifier.fillMaxWidth(fraction).fillMaxHeight().background(AppColors.accent))
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            TrailerButton("10 s", Icons.Filled.FastRewind, false) { player.value?.seekTo((position.floatValue - 10f).coerceAtLeast(0f)) }
            TrailerButton(if (isPlaying.value) "Pausar" else "Continuar", if (isPlaying.value) Icons.Filled.Pause else Icons.Filled.PlayArrow, true) {
                player.value?.let { if (isPlaying.value) it.pause() else it.play() }
            }
            TrailerButton("10 s", Icons.Filled.FastForward, false) { player.value?.seekTo(position.floatValue + 10f) }
            Spacer(Modifier.weight(1f))
            // "Outro vídeo" only with two or more trailers: the next one, after the last the first.
            val size = videoList.value?.size ?: 0
            if (size >= 2) {
                TrailerButton("Outro vídeo", Icons.Filled.SkipNext, false) {
                    currentIndex.intValue = (currentIndex.intValue + 1) % size
                    isLoading.value = false
                    player.value = null
                }
            }
            TrailerButton("YouTube", Icons.AutoMirrored.Filled.OpenInNew, false) { openOnSite(context, videoId, title) }
            TrailerButton("Fechar", Icons.Filled.Close, false, onClose)
        }
    }
}

private fun clock(seconds: Float): String {
    val s = seconds.toInt().coerceAtLeast(0)
    return "%d:%02d".format(s / 60, s % 60)
}

@Composable
private fun TrailerButton(label: String, icon: ImageVector, primary: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.clip(RoundedCornerShape(22.dp)).background(if (primary) AppColors.accent else Color.White.copy(alpha = 0.12f))
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val color = if (primary) AppColors.textOnLight else AppColors.textPrimary
        Icon(icon, null, Modifier.size(18.dp), tint = color)
        Spacer(Modifier.width(8.dp))
        Text(label, color = color, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Abre o vídeo (ou, sem id, a busca do título) no site dos trailers, fora do app. */
internal fun openOnSite(context: Context, videoId: String?, title: String) {
    val site = IptvApp.settings.trailerSite.trimEnd('/')
    val url = if (videoId != null) "$site/watch?v=$videoId" else "$site/results?search_query=" + Uri.encode("$title trailer")
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
