/*
 * One callback class whose behaviour is picked by kind. The constructors only reorder their
 * arguments into the same four fields, so what first, second, third and state hold depends on
 * kind, and invoke recovers it by casting. A value of the wrong type for its kind fails with
 * ClassCastException at call time. Kinds 3 and 4 add a player listener and put a cleanup action in
 * the shared registry. The other kinds pick a channel and start playback, add a lifecycle
 * observer, build a gradient background draw, or choose where recordings go.
 */
package app.games

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import app.compose.ObserverEffectResult
import app.effects.ListenerEffectResult
import app.elbezo.ElbeZo
import app.player2.ListenerRegistry
import app.player2.PlayerDisposer
import app.player2.PlayerEventListener
import app.player2.PlayerHolder
import app.player2.PlayerListener
import app.ui2.DelegatingAction
import app.screens.home.AppResumeObserver
import app.ui.browse.ParticleBackground
import app.ui2.SelectorLambda
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Game
import com.up10.iptv.data.GamesRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SettingsStore
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Shared callback; [kind] selects what it does:
 * 0 choose a channel, 1 lifecycle observer effect, 2 gradient background,
 * 3 player listener effect, 4 player holder effect, else recording target.
 */
class GameActionLambda private constructor(
    private val kind: Int,
    private val first: Any?,
    private val state: State<*>,
    private val second: Any?,
    private val third: Any?,
) : (Any?) -> Any? {

    /**
     * Here state comes before second and kind comes last. Both public constructors leave the
     * choice of kind to the caller.
     */
    constructor(first: Any?, state: State<*>, second: Any?, third: Any?, kind: Int) :
        this(kind, first, state, second, third)

    /**
     * The same mapping as above, but state is passed fourth and must be mutable.
     */
    constructor(first: Any?, second: Any?, third: Any?, state: MutableState<*>, kind: Int) :
        this(kind, first, state, second, third)

    /**
     * This fixes kind at 4. The context is accepted but not stored, the taps go into second and
     * extra goes into third.
     */
    constructor(holder: PlayerHolder, state: MutableState<*>, context: Context, taps: Array<ElbeZo>, extra: Any?) :
        this(4, holder, state, taps, extra)

    /**
     * Adds a listener to the holder's player and registers a cleanup action. It returns a disposer
     * that holds the unregister selector, the holder, the listener, the taps and the extra value.
     */
    @Suppress("UNCHECKED_CAST")
    private fun attachPlayerHolder(): Any {
        val listener = PlayerEventListener(0, state as MutableState<*>)
        val holder = first as PlayerHolder
        holder.player.addListener(listener)
        val action = DelegatingAction(holder, 17)
        // The list is shared, so the add happens under a lock on the list itself.
        synchronized(ListenerRegistry.actions) {
            ListenerRegistry.actions.add(action)
        }
        val unregister = SelectorLambda(action, 18)
        return PlayerDisposer(unregister, holder, listener, second as Array<ElbeZo>, third)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Records the chosen stream for the game, clears state, then starts playback with that
            // stream.
            0 -> {
                val stream = arg as LiveStream
                GamesRepository.chooseChannel(first as Game, stream)
                (state as MutableState<Any?>).value = null
                launchPlayer(second as ArrayList<Any>, third as Context, stream)
                Unit
            }
            1 -> {
                // Adds the observer to the owner's lifecycle. The returned result keeps the owner
                // and observer together as the effect's result.
                val scope = arg as DisposableEffectScope
                val observer = AppResumeObserver(
                    scope,
                    second as CoroutineScope,
                    third as Context,
                    state as MutableState<*>,
                )
                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                ObserverEffectResult(owner, 5, observer)
            }
            2 -> {
                // Runs when the draw cache is built, so size is the current drawing size. For 400
                // by 300 the gradient runs from (0, 0) to (400, 300).
                val scope = arg as CacheDrawScope
                val width = scope.size.width
                val height = scope.size.height
                val brush = Brush.linearGradient(
                    colors = listOf(Color(0xFF5B5BFF), Color(0xFFA35BFF), Color(0xFFFF6FB5)),
                    start = Offset.Zero,
                    end = Offset(width, height),
                )
                // The paths are made once per cache build and handed to the draw object, so
                // drawing can reuse them rather than allocate on each frame.
                val firstPath = Path()
                val secondPath = Path()
                val draw = ParticleBackground(
                    first as State<*>,
                    state,
                    brush,
                    width,
                    height,
                    second as List<*>,
                    third as List<*>,
                    firstPath,
                    secondPath,
                )
                scope.onDrawBehind(draw)
            }
            3 -> {
                // This works like kind 4 but on an ExoPlayer directly. The two functions and the
                // state go into the listener, and the result carries the unregister selector.
                val listener = PlayerListener(
                    second as () -> Unit,
                    third as () -> Unit,
                    state as MutableState<*>,
                )
                val player = first as ExoPlayer
                player.addListener(listener)
                val action = DelegatingAction(player, 14)
                synchronized(ListenerRegistry.actions) {
                    ListenerRegistry.actions.add(action)
                }
                val unregister = SelectorLambda(action, 18)
                ListenerEffectResult(unregister, player, listener, 2)
            }
            4 -> attachPlayerHolder()
            else -> {
                // An empty value switches recordings back to the device. Any other value opens the
                // folder picker with no starting location.
                val launcher = third as ActivityResultLauncher<Uri?>
                val value = arg as String
                val settings = first as SettingsStore
                val target = state as MutableState<String?>
                val status = second as MutableState<String>
                if (value == "") {
                    settings.recTarget = ""
                    target.value = ""
                    status.value = "Grava\u00e7\u00f5es novas ficam no aparelho"
                } else {
                    // If the launch succeeds, this branch changes no state.
                    val launched = runCatching { launcher.launch(null) }
                    // The folder picker is unavailable: fall back to the app folder on mounted external storage.
                    if (launched.exceptionOrNull() != null) {
                        // Errors from the storage query give an empty list. Null entries, which
                        // stand for volumes that are not available, are dropped, and the result of
                        // mkdirs is not checked.
                        val dirs = runCatching {
                            IptvApp.instance.getExternalFilesDirs(null).filterNotNull()
                                .filter { Environment.getExternalStorageState(it) == "mounted" }
                                .map { dir -> File(dir, "gravacoes").also { it.mkdirs() } }
                        }.getOrDefault(emptyList())
                        // The first entry is primary storage, so taking the last one prefers a
                        // removable volume. For [primary, card] it picks the card's gravacoes
                        // folder, and with only primary mounted it uses primary.
                        val dir = dirs.lastOrNull()
                        if (dir == null) {
                            status.value = "Nenhum pen drive ou cart\u00e3o encontrado. Conecte o pen drive e tente de novo."
                        } else {
                            // The path is stored with a dir: prefix, and the state mirrors the
                            // stored value read back from settings.
                            settings.recTarget = "dir:" + dir.absolutePath
                            target.value = settings.recTarget
                            status.value = "Grava\u00e7\u00f5es novas v\u00e3o para o pen drive (pasta do app: " +
                                dir.absolutePath + ")"
                        }
                    }
                }
                Unit
            }
        }
    }
}
