/*
 * Maps a fixed integer kind to one player action, so a single callback type can serve many buttons
 * and keys. Each call reads or changes state on the PlayerActivity it was built with. Many
 * branches clear overlay or error flags before opening a picker, retrying or changing channel.
 * Some kinds return a Boolean query result and others return Unit, which is why the result type is
 * Any.
 */
package app.player2

import android.content.Intent
import android.content.pm.ActivityInfo
import app.voice.VoiceController
import app.cast.CastManager
import com.up10.iptv.ui.player.PlayerActivity
import com.up10.iptv.ui.player.isTvDevice

class PlayerActionCallback(
    private val activity: PlayerActivity,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        val a = activity
        // Kinds 1, 6 and 14 return Booleans. Any kind outside 0 to 28 falls through to opening the
        // channel picker.
        return when (kind) {
            0 -> { a.showOverlay = false; a.openChannelPicker() }
            1 -> isTvDevice(a)
            2 -> { a.showOverlay = false; a.showSignalOptions() }
            // This branch acts as a toggle: while timeshift is active it retries the current
            // stream, otherwise it starts timeshift.
            3 -> if (a.getIsTimeshift()) a.retryCurrentStream() else a.startTimeshift()
            4 -> a.showSignalOptions()
            5 -> { a.showOverlay = false; a.updatePlaybackState() }
            6 -> VoiceController.isVoiceAvailable(a)
            7 -> { a.showOverlay = false; a.isLocked = true; Unit }
            8 -> a.finish()
            // Moves to the neighbouring channel at channelIndex.intValue minus or plus one. Kinds 27
            // and 28 repeat these two steps.
            9 -> a.switchToChannel(a.channelIndex.intValue - 1)
            10 -> a.switchToChannel(a.channelIndex.intValue + 1)
            11 -> a.openChannelPicker()
            12 -> a.showSignalOptions()
            13 -> a.autoRetryChannel()
            // Returns true only when the cast UI was shown, which happens only on non-TV devices.
            14 -> if (!isTvDevice(a)) { CastManager.show(a); true } else false
            15 -> a.autoRetryChannel()
            16 -> {
                // Relaunch the app from its launcher activity
                val intent = a.packageManager.getLaunchIntentForPackage(a.packageName)
                // If there is no launch intent, the app's tasks are finished without a relaunch.
                if (intent == null) {
                    a.finishAffinity()
                } else {
                    a.startActivity(Intent.makeRestartActivityTask(intent.component))
                    a.finishAffinity()
                    // The process is ended only when the app state reports that it does not keep
                    // the process alive.
                    if (PlayerActivity.activeRecording() == null) Runtime.getRuntime().exit(0)
                }
                Unit
            }
            17 -> {
                // The error message, retry counter and failed-index set are all reset before the
                // retry, so the retry begins with no earlier failures counted.
                a.errorMessage.value = null
                a.retryCount = 0
                a.failedIndices.clear()
                if (a.isLive()) {
                    val stream = PlayerActivity.channelList.getOrNull(a.channelIndex.intValue)
                    if (stream != null) {
                        // currentUrl is cleared before zapToStream is called. If channelIndex.intValue
                        // is out of range for channelList, nothing is replayed.
                        a.currentUrl = null
                        a.zapToStream(stream, true)
                    }
                } else {
                    // Non-live content is replayed on the existing player through b() followed by
                    // d().
                    a.player.prepare()
                    a.player.play()
                }
                Unit
            }
            18 -> { a.errorMessage.value = null; a.finish() }
            19 -> { a.showChannelError = false; a.showPlaybackError = false; a.showOverlay = false; a.openChannelPicker() }
            20 -> { a.showChannelError = false; a.showPlaybackError = false; a.showOverlay = false; a.showSignalOptions() }
            21 -> { a.showChannelError = false; a.showPlaybackError = false; a.autoRetryChannel() }
            22 -> { a.showChannelError = false; a.showPlaybackError = false; a.showOverlay = false; a.isBuffering = true; Unit }
            23 -> { a.isLocked = true; Unit }
            24 -> { a.isBuffering = true; Unit }
            25 -> { a.updatePlaybackState() }
            26 -> { a.epgState.value = true; a.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; Unit }
            27 -> a.switchToChannel(a.channelIndex.intValue - 1)
            28 -> a.switchToChannel(a.channelIndex.intValue + 1)
            else -> a.openChannelPicker()
        }
    }
}
