/*
 * The trailer player in a composable: the view YoutubePlayerFactory builds (trailer frame around
 * the embedded player, set up with the page's player variables and a YouTubePlayerListener that
 * loads the video once the page is ready), one per video id, released when it leaves.
 */
package player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.player3.YoutubePlayerFactory
import app.youtube.EmbeddedPlayerView

object TrailerPlayers {
    /**
     * Toca [videoId]: [onPlayer] recebe o player quando a página fica pronta, [onError] quando o site
     * recusa o vídeo, [onEnded] no fim; [onPlaying]/[onBuffering] a cada mudança de estado e
     * [onDuration]/[onSecond] o tempo em segundos.
     */
    @Composable
    fun YouTubeTrailer(
        videoId: String,
        onEnded: () -> Unit,
        onError: () -> Unit,
        onPlayer: (YouTubePlayer) -> Unit,
        onPlaying: (Boolean) -> Unit,
        onBuffering: (Boolean) -> Unit,
        onDuration: (Float) -> Unit,
        onSecond: (Float) -> Unit,
        autoMute: Boolean,
        modifier: Modifier = Modifier,
    ) {
        val owner = LocalLifecycleOwner.current
        key(videoId) {
            val view = remember { mutableStateOf<EmbeddedPlayerView?>(null) }
            val factory = remember {
                YoutubePlayerFactory(
                    videoId.hashCode(), owner, onPlayer, autoMute, videoId, onError, onPlaying, onBuffering,
                    onEnded, onDuration, onSecond, view,
                )
            }
            AndroidView(factory = factory, modifier = modifier)
            DisposableEffect(Unit) {
                onDispose {
                    view.value?.let { owner.lifecycle.removeObserver(it); it.release() }
                }
            }
        }
    }
}
