/*
 * Builds the trailer player view when invoked with a Context. It wraps an EmbeddedPlayerView in a
 * TrailerPlayerFrame and sets it up for manual initialization with no focus. It starts the player
 * with fixed player variables and a YouTubePlayerListener that forwards each player event to the
 * constructor callbacks. The player is published through playerState so other code can reach it,
 * but the caller receives the frame, not the player.
 */
package app.player3

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.youtube.EmbeddedPlayerView
import playeroptions.PlayerOptions
import androidx.compose.runtime.MutableState
import player.YouTubePlayer

class YoutubePlayerFactory(
    private val viewKey: Int,
    private val lifecycleOwner: LifecycleOwner,
    private val onReady: (YouTubePlayer) -> Unit,
    private val autoPlay: Boolean,
    private val videoId: String,
    private val onFinish: () -> Unit,
    private val onStateChange: (Boolean) -> Unit,
    private val onProgress: (Boolean) -> Unit,
    private val onRateChange: () -> Unit,
    private val onError: (Float) -> Unit,
    private val onLoadError: (Float) -> Unit,
    private val playerState: MutableState<EmbeddedPlayerView?>,
) : (Context) -> View {

    override fun invoke(ctx: Context): View {
        val frame = TrailerPlayerFrame(ctx, viewKey)
        val view = EmbeddedPlayerView(ctx).apply {
            // This must be off here, or the manual-initialization check below throws
            // IllegalStateException.
            setEnableAutomaticInitialization(false)
            isFocusable = false
            // Keeps focus out of the player's inner views, so key focus stays in the surrounding
            // UI.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setLayerType(View.LAYER_TYPE_NONE, null)
            lifecycleOwner.lifecycle.addObserver(this)
        }
        val builder = PlayerOptions(ctx)
        builder.addInt("controls", 0)         // controles nativos OFF
        builder.addInt("rel", 0)              // solo relacionados del canal
        builder.addInt("iv_load_policy", 3)   // sin anotaciones/cards
        builder.addInt("cc_load_policy", 0)   // closed captions OFF por default
        builder.addInt("autoplay", 1)
        // The options are rebuilt from the builder's JSON, and this second object is the one
        // passed to initialize.
        val playerVars = PlayerOptions(builder.json)
        val listener = YouTubePlayerListener(
            onReady,
            autoPlay,
            videoId,
            onFinish,
            onStateChange,
            onProgress,
            onRateChange,
            onError,
            onLoadError,
        )
        // La inicialización manual exige la automática desactivada.
        if (view.autoInitEnabled) {
            throw IllegalStateException("YouTubePlayerView: If you want to initialize this view manually, you need to set 'enableAutomaticInitialization' to false.")
        }
        view.innerPlayer.initialize(listener, true, playerVars, null)
        // The state is set before the view is attached, so readers may see the player before it is
        // laid out.
        playerState.value = view
        // The player is added at 1x1 pixels inside the frame.
        frame.addView(view, FrameLayout.LayoutParams(1, 1))
        return frame
    }
}
