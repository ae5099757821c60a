/*
 * Runs one of many player-screen actions, chosen by an integer code fixed when the object is
 * built. Calling the object runs the matching branch against the PlayerActivity: closing menus and
 * dialogs, finishing the screen, deleting the current recording, handing playback over to cast,
 * scheduling recordings or stopping them. Several branches close an overlay and then call
 * PlayerHelpers.refresh with the activity's zapCounter. Any code outside 0–28 falls through to
 * stopping recordings.
 */
package app.player2

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.cast.CastManager
import com.up10.iptv.IptvApp
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.ui.player.PlayerActivity
import helpers.PlayerHelpers
import kotlinx.coroutines.launch
import screen.ScreenUtils
import storage.RecordingFiles

/**
 * Implements () -> Unit, so one instance can be passed wherever a no-argument callback is
 * expected; action selects the branch and never changes after construction.
 */
class PlayerAction(
    private val activity: PlayerActivity,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (this.action) {
            0 -> {
                activity.switchToPreviousChannel()
                return
            }

            1 -> {
                activity.openChannelList()
                return
            }

            2 -> {
                // With no intent URL the branch exits at once, so nothing is deleted and the
                // screen stays open.
                val path = activity.intentUrl ?: return
                val extraParts = activity.intent.getStringArrayListExtra("parts") ?: emptyList()
                // An absent or empty "parts" extra makes the single path the only part; for
                // example, path "a.ts" with no extra gives ["a.ts"].
                val parts = extraParts.ifEmpty { listOf(path) }
                // A known recording is removed through the recorder, otherwise only its part files go
                val recording = IptvApp.recorder.recordings.firstOrNull {
                    // Matching on either the main file or any split part finds the recording even
                    // when a later part is the one being played.
                    it.filePath == path || it.allParts.contains(path)
                }
                if (recording != null) {
                    IptvApp.recorder.delete(recording.id)
                } else {
                    for (part in parts) {
                        RecordingFiles.delete(part)
                    }
                }
                // The toast appears and the screen closes in both the recorder and file-deletion
                // paths.
                activity.showToast("Gravação apagada")
                activity.subtitle.value = null
                activity.finish()
            }

            3 -> {
                activity.subtitle.value = null
                activity.finish()
                return
            }

            4 -> {
                activity.setControlsLocked(true)
                return
            }

            5 -> {
                // On a live stream the player view is refreshed; otherwise only the controls' hide
                // timer is rescheduled.
                if (activity.isLive2()) {
                    PlayerHelpers.refresh(activity.zapCounter, 1, activity)
                } else {
                    activity.scheduleHideControls()
                }
                return
            }

            6 -> {
                activity.checkMount()
                return
            }

            7 -> {
                activity.infoVisible.value = false
                return
            }

            8 -> {
                activity.setControlsLocked(false)
                return
            }

            9 -> {
                if (activity.isLive2()) {
                    // runCatching keeps an exception from the player call from skipping the
                    // currentUrl reset and the cast hand-off below.
                    runCatching {
                        activity.player.R0()
                    }
                    activity.currentUrl = null
                } else {
                    // The resume position is saved before the player is touched, and isHidden is
                    // set only on this non-live path.
                    activity.saveResumePosition()
                    runCatching {
                        activity.player.f()
                        activity.player.R0()
                    }
                    activity.isHidden = true
                }
                // In both the live and the non-live case, a PlayerCallback with code 17 becomes
                // the cast session.
                CastManager.session = PlayerCallback(activity, 17)
                return
            }

            10 -> {
                activity.setControlsLocked(false)
                activity.restartPlayback()
                return
            }

            11 -> {
                activity.finish()
                return
            }

            12 -> {
                activity.epgTitle.value = false
                ScreenUtils.applyOrientation(activity)
                return
            }

            13 -> {
                activity.availableAudioTracks.value = null
                return
            }

            14 -> {
                activity.setTrackMenuVisible(false)
                return
            }

            15 -> {
                activity.retryCounter()
                return
            }

            16 -> {
                activity.seekJobHandle()
                return
            }

            17 -> {
                activity.setSideMenuVisible(false)
                activity.setMenuSelection(-1)
                activity.setMenuPage(0)
                return
            }

            18 -> {
                activity.setGuideVisible(false)
                PlayerHelpers.refresh(activity.zapCounter, 1, activity)
                return
            }

            19 -> {
                activity.searchJob?.cancel()
                // The pending search is cancelled before the query is emptied.
                activity.searchQuery.value = ""
                return
            }

            20 -> {
                activity.setSideMenuVisible(false)
                activity.setHintVisible(true)
                activity.hintJob?.cancel()
                // Any earlier hint job is cancelled first, so only one PlayerTask runs at a time;
                // the new job is bound to the activity's lifecycle scope.
                activity.hintJob = activity.lifecycleScope.launch(block = PlayerTask(activity, null))
                return
            }

            21 -> {
                activity.setRecordMenu(null)
                PlayerHelpers.refresh(activity.zapCounter, 1, activity)
                return
            }

            22 -> {
                activity.finish()
                return
            }

            23 -> {
                activity.setStopDialog(null)
                PlayerHelpers.refresh(activity.zapCounter, 1, activity)
                return
            }

            24 -> {
                activity.setPanscanMenuVisible(false)
                return
            }

            25 -> {
                activity.setSpeedMenuVisible(false)
                return
            }

            26 -> {
                activity.dispatchKey()
                return
            }

            27 -> {
                activity.setRecordMenu(null)
                // Codes 27 and 28 differ only in the number passed here, 15 versus 30.
                PlayerActivity.scheduleRecording(activity, 15)
                return
            }

            28 -> {
                activity.setRecordMenu(null)
                PlayerActivity.scheduleRecording(activity, 30)
                return
            }

            else -> {
                // Every unlisted code lands here; the record menu is closed before recordings are
                // stopped.
                activity.setRecordMenu(null)
                val streamId = activity.currentStream()?.streamId
                var active = IptvApp.recorder.recordings.filter {
                    // A null current stream leaves streamId null, so every running recording
                    // matches; with stream 42, only running recordings of stream 42 match.
                    it.status == RecStatus.RECORDING && (streamId == null || it.streamId == streamId)
                }
                // Nothing running for this channel: stop every running recording
                if (active.isEmpty()) {
                    active = IptvApp.recorder.recordings.filter { it.status == RecStatus.RECORDING }
                }
                for (recording in active) {
                    IptvApp.recorder.stop(recording.id)
                }
                // The toast is shown even when no recording was running and nothing was stopped.
                Toast.makeText(activity, "⏹ Gravação parada · salva em Gravações", Toast.LENGTH_SHORT).show()
                PlayerHelpers.refresh(activity.zapCounter, 1, activity)
                return
            }
        }
    }
}
