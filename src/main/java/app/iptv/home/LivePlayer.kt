/*
 * The small players the home and the guide draw: LivePlayer plays a live URL muted (with sound
 * when the previewSound setting is on) in a PlayerView without controls, on an ExoPlayer from
 * PlayerLauncher.createPlayer that is released when it leaves the screen or the URL changes; the
 * channel logo fills the box until the first frame. ChannelLogo is a channel's logo, or its name
 * when it has none.
 */
package app.iptv.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.player2.PlayerLauncher
import app.theme.AppColors
import coil.compose.AsyncImage
import com.up10.iptv.IptvApp

@Composable
fun LivePlayer(url: String, modifier: Modifier, icon: String?, streamId: Int) {
    val context = LocalContext.current
    val player = remember(url) { PlayerLauncher.createPlayer(context, fastStart = true) }
    val started = remember(url) { mutableStateOf(false) }
    DisposableEffect(player) {
        player.volume = if (IptvApp.settings.previewSound) 1f else 0f
        val listener = object : Player.Listener {
            override fun onRenderedFirstFrame() { started.value = true }
        }
        player.addListener(listener)
        player.setMediaItem(PlayerLauncher.buildMediaItem(url))
        player.playWhenReady = true
        player.prepare()
        onDispose { player.removeListener(listener); player.release() }
    }
    Box(modifier) {
        AndroidView(
            factory = { PlayerView(it).apply { useController = false } },
            modifier = Modifier.fillMaxSize(),
            update = { it.player = player },
        )
        if (!started.value) ChannelLogo(icon, "", Modifier.fillMaxSize().padding(24.dp))
    }
}

@Composable
fun ChannelLogo(icon: String?, name: String, modifier: Modifier = Modifier) {
    if (icon.isNullOrBlank()) {
        Box(modifier, contentAlignment = Alignment.Center) {
            Text(name, color = AppColors.textPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    } else {
        AsyncImage(model = icon, contentDescription = name, modifier = modifier, contentScale = ContentScale.Fit)
    }
}
