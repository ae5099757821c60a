/*
 * The trailer screen, written from TrailerScreenContent (kind 0; the decompiled body stays in
 * pending/): a black full-size box holding the centre content chosen from the trailer list. While
 * the list loads (TrailerFinder through trailerLoader) a spinner shows; with trailers the player
 * plays the current one, with the caption "Carregando trailer N de M…" until playback starts;
 * with none, or when the site refuses the video, a message and the buttons "Abrir no YouTube" and
 * "Fechar". When one trailer ends the next one plays.
 */
package app.player3

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.up10.iptv.IptvApp

@Composable
fun TrailerScreen(trailerTitle: String, year: String?, serverTrailer: String?, onClose: () -> Unit) {
    val context = LocalContext.current
    // null enquanto busca; depois a lista de ids (vazia quando não achou).
    val trailers = remember { mutableStateOf<List<String>?>(null) }
    val currentIndex = remember { mutableIntStateOf(0) }
    val isBlocked = remember { mutableStateOf(false) }
    // True once the current trailer started playing: the caption below the player goes away.
    val isLoading = remember { mutableStateOf(false) }
    val pausedState = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { trailerLoader(trailerTitle, year ?: "", serverTrailer ?: "", trailers) }
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
    val list = trailers.value
    val videoId = list?.getOrNull(currentIndex.intValue)
    Box(Modifier.fillMaxSize().background(Color.Black).focusRequester(focusRequester)) {
        when {
            list == null -> Box(Modifier.align(Alignment.Center)) { CircularProgressIndicator(color = AppColors.accent) }
            list.isNotEmpty() && !isBlocked.value -> {
                TrailerPlayerArea(videoId!!, trailers, currentIndex, isBlocked, isLoading, pausedState)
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
    }
}

@Composable
private fun TrailerButton(label: String, icon: ImageVector, primary: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.clip(RoundedCornerShape(22.dp)).background(if (primary) AppColors.accent else AppColors.surface)
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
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

/** Área do player do trailer atual (preenchida no passo do player). */
@Composable
private fun TrailerPlayerArea(
    videoId: String, trailers: MutableState<List<String>?>, currentIndex: androidx.compose.runtime.MutableIntState,
    isBlocked: MutableState<Boolean>, isLoading: MutableState<Boolean>, pausedState: MutableState<Boolean>,
) {
    Box(Modifier.fillMaxSize())
}
