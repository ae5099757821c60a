/*
 * Packs one of fourteen deferred UI actions into a single no-argument function object. The four
 * untyped slots target, value, extra and context are cast to whatever the chosen kind expects, and
 * invoke dispatches on kind. The kinds cover YouTube WebView setup, reminder toggles, subtitle
 * disabling, stopping recordings, swipe channel switching, and launching coroutines for reminders,
 * recording copies, series checks and network tests. A slot of the wrong type for its kind fails
 * with ClassCastException only when invoke runs, not at construction.
 */
package app.youtube

import adapters.ListenerAdapter
import android.content.Context
import android.webkit.WebSettings
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Density
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.up10.iptv.R
import com.up10.iptv.data.Episode
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.AbstractYouTubeListener
import app.ui3.NetTestRunner
import app.epg.ChannelPlaybackHelper
import options.PlayerVars
import app.recording.ui.CopyRecordingParts
import app.ui2.PlayReminderAction
import reminders.formatTime
import app.player2.SubtitleHelper
import screens.SubtitleState
import screens.resetFlag
import app.ui.series.CheckSeriesCoroutine
import services.ServiceLocator
import app.recording.RecordingStore
import app.elbezo.PlayerScreens
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class PendingAction(
    val target: Any?,
    val value: Any?,
    val extra: Any?,
    val context: Any?,
    val kind: Int
) : () -> Any {

    /**
     * Fixes kind at 12, and maps the arguments so that kind 12 passes them to
     * PlayerScreens.openLink in the same order they arrive here.
     */
    constructor(extra: String?, target: String?, value: MutableState<Any?>, context: Context) :
        this(target, value, extra, context, 12)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val rxThis = (target as PlayerHostView).webView
                val theseListeners = context as AbstractYouTubeListener
                val result4 = value as PlayerVars
                val webSettings_ = rxThis.settings
                val videoIdMgr = extra as String?
                rxThis.bridge = ListenerAdapter(theseListeners, 8)
                webSettings_.javaScriptEnabled = true
                webSettings_.mediaPlaybackRequiresUserGesture = false
                webSettings_.cacheMode = WebSettings.LOAD_DEFAULT
                // Both interfaces are registered before loadDataWithBaseURL, because WebView
                // exposes JavaScript interfaces only to pages loaded after they are added.
                rxThis.addJavascriptInterface(rxThis.jsInterface, "YouTubePlayerBridge")
                rxThis.addJavascriptInterface(rxThis.callbacks, "YouTubePlayerCallbacks")
                // Reads the whole raw resource as UTF-8 text with lines joined by newlines. Any
                // read error becomes a RuntimeException, and use closes the stream either way.
                val rawResourceString = rxThis.resources.openRawResource(R.raw.ay_resident).use { rawResource ->
                    try {
                        BufferedReader(InputStreamReader(rawResource, "utf-8"))
                            .readLines()
                            .joinToString("\n")
                    } catch (e: Exception) {
                        throw RuntimeException("Can't parse HTML file.")
                    }
                }
                // A non-null id is inserted as a quoted JS string, so abc becomes 'abc', while
                // null becomes the bare undefined. The player vars are inserted through their
                // toString.
                val result20 = rawResourceString
                    .replace("<<injectedVideoId>>", videoIdMgr?.let { "'$videoIdMgr'" } ?: "undefined")
                    .replace("<<injectedPlayerVars>>", result4.toString())
                val origin = result4.json.getString("origin")
                val cats = "text/html"
                val encoding = "utf-8"
                // The origin taken from the player vars serves as the base URL, so the loaded
                // document has that origin.
                rxThis.loadDataWithBaseURL(origin, result20, cats, encoding, null)
                rxThis.webChromeClient = PlayerChromeClient(rxThis)
            }
            1 -> {
                val setResult1 = value as MutableState<Any?>
                val mgr = extra as Context
                // The state is cleared before launching, so it is null at once rather than after
                // the reminder coroutine finishes.
                setResult1.value = null
                (target as CoroutineScope).launch(block = PlayReminderAction(mgr, context as Reminders.Item, null))
            }
            2 -> {
                val itemItem = target as LiveStream
                val program = value as Program
                val set3 = context as MutableState<Boolean>
                val ctx = extra as Context
                // The state takes whatever toggle returns, and both the permission request and the
                // toast text follow it. True is treated as a reminder now set and asks for
                // notification permission, while false shows the removal message.
                set3.value = Reminders.toggle(
                    Reminders.Item(
                        itemItem.streamId, itemItem.name, itemItem.icon, itemItem.num,
                        program.title, program.startMs, program.endMs
                    )
                )
                if (set3.value) {
                    ChannelPlaybackHelper.requestNotificationPermission(ctx)
                }
                Toast.makeText(ctx, when {
                    set3.value -> "🔔 Vamos te avisar 1 min antes"
                    else -> "Lembrete removido"
                }, Toast.LENGTH_SHORT).show()
            }
            3 -> {
                val controlItem = target as LiveStream
                val program = value as Program
                val mgr2 = extra as Context
                // Uses the same toggle as kind 2, but the message goes to the callback in context
                // instead of a toast. A set reminder's message includes the title and the
                // formatted start time.
                val willSend = Reminders.toggle(
                    Reminders.Item(
                        controlItem.streamId, controlItem.name, controlItem.icon, controlItem.num,
                        program.title, program.startMs, program.endMs
                    )
                )
                if (willSend) {
                    ChannelPlaybackHelper.requestNotificationPermission(mgr2)
                }
                val message = when {
                    willSend -> "⏰ Lembrete criado: " + program.title + " às " + formatTime(program.startMs)
                    else -> "Lembrete removido"
                }
                (context as (String) -> Unit)(message)
            }
            4 -> {
                // Disable text tracks and remember the choice
                val firstUrl = target as ExoPlayer
                // Rebuilds the current parameters with only the text track type disabled, keeping
                // every other selection setting.
                firstUrl.trackSelectionParameters = firstUrl.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
                val control = value as Int?
                if (control != null) SubtitleHelper.prefs().edit().putString("esc_$control", "off").apply()
                // Hides the shared subtitle flag, then sets the int state to 1 and runs the extra
                // callback, in that order.
                SubtitleState.showing.value = false
                (context as MutableIntState).intValue = 1
                (extra as () -> Any?).invoke()
            }
            5 -> {
                val stores = context as FocusRequester
                val controlStoresTarget = target as LiveStream
                val controlRecordingField = value as MutableState<Any?>
                val controlStoresField = extra as MutableState<Long>

                // filter builds a separate list of this stream's recordings still in RECORDING
                // status, so the stop loop does not iterate the store's own collection. With no
                // matches, execution goes straight on to clearing the state.
                val idAndRecords = ServiceLocator.recordingStore().recordings.filter {
                    it.streamId == controlStoresTarget.streamId && it.status == RecStatus.RECORDING
                }
                idAndRecords.forEach {
                    ServiceLocator.recordingStore().stopRecording(it.id)
                }
                controlRecordingField.value = null
                resetFlag(controlStoresField)
                // Any exception from requestFocus, such as a requester not attached to a node, is
                // swallowed so that the stop still completes.
                runCatching {
                    stores.requestFocus()
                }
            }
            6 -> {
                val stream = target as LiveStream
                val program = value as Program
                val state = context as MutableState<Boolean>
                val activity = extra as PlayerActivity
                state.value = Reminders.toggle(
                    Reminders.Item(
                        stream.streamId, stream.name, stream.icon, stream.num,
                        program.title, program.startMs, program.endMs
                    )
                )
                if (state.value) {
                    ChannelPlaybackHelper.requestNotificationPermission(activity)
                }
                Toast.makeText(activity,
                    when {
                        state.value -> "🔔 Vamos te avisar 1 min antes: " + program.title
                        else -> "Lembrete removido"
                    }, Toast.LENGTH_SHORT
                ).show()
            }
            7 -> {
                val minField1 = target as Density
                val minField2 = value as Ref.FloatRef
                val minField3 = extra as Ref.FloatRef
                val minPlayerTarget2 = context as PlayerActivity
                // Swipe distance threshold: 60 dp in pixels
                val thresholdField3 = minField1.density * 60
                when {
                    // Horizontal wins only when its magnitude exceeds the vertical one. With a 120
                    // px threshold, dx -150 and dy 40 moves to index + 1, while dx 150 moves to
                    // index - 1.
                    abs(minField2.element) > abs(minField3.element) && minField2.element < -thresholdField3 -> {
                        val num2 = minPlayerTarget2.channelIndex.intValue + 1
                        PlayerActivity.switchToChannel(minPlayerTarget2, num2)
                    }
                    abs(minField2.element) > abs(minField3.element) && minField2.element > thresholdField3 -> {
                        val num5 = minPlayerTarget2.channelIndex.intValue - 1
                        PlayerActivity.switchToChannel(minPlayerTarget2, num5)
                    }
                    // Reached when the swipe is mostly vertical or too short horizontally. Only a
                    // positive vertical delta past the threshold, such as 130, opens the picker;
                    // anything else does nothing.
                    minField3.element > thresholdField3 -> {
                        minPlayerTarget2.openChannelPicker()
                    }
                }
            }
            8 -> {
                val key = value as MutableState<Float>
                // Progress restarts at zero before the copy runs on the IO dispatcher.
                key.value = 0.0F
                val throwable = extra as Recording
                val recordingEngine = context as RecordingStore
                (target as CoroutineScope).launch(
                    Dispatchers.IO,
                    block = CopyRecordingParts(throwable, recordingEngine, key, null)
                )
            }
            9 -> {
                val onWatch = target as (Episode, String, Boolean, Boolean) -> Unit
                val episode = value as Episode
                val mgr9 = extra as String
                // The third argument is always true. The fourth is true exactly when a WatchEntry
                // was supplied, so a null context passes false.
                onWatch(episode, mgr9, true, (context as WatchEntry?) != null)
            }
            10 -> {
                val mgr10 = extra as SeriesItem
                val onSelect = context as MutableState<Any?>
                val name1 = value as Context
                (target as CoroutineScope).launch(block = CheckSeriesCoroutine(name1, mgr10, onSelect, null))
            }
            11 -> {
                val control4 = value as MutableState<Boolean>
                // The flag is set synchronously before the test coroutine launches, so it is
                // already true when invoke returns.
                control4.value = true
                val statusUrl = extra as Context
                val s = context as MutableState<Any?>
                (target as CoroutineScope).launch(block = NetTestRunner(statusUrl, s, control4, null))
            }
            12 -> {
                PlayerScreens.openLink(
                    extra as String?,
                    target as String?,
                    value as MutableState<Any?>,
                    context as Context
                )
            }
            else -> {
                // Every kind outside 0 to 12 lands here, so an unknown kind is treated as a
                // selection update.
                PlayerScreens.applySelection(
                    target as MutableState<Any?>,
                    value as MutableState<Any?>,
                    extra as MutableState<Any?>,
                    context as MutableIntState
                )
            }
        }
        // Unit is returned for every kind, which satisfies the () -> Any signature.
        return Unit
    }
}
