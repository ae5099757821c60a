/*
 * Turns player events for one screen of PlayerActivity into UI state, retry and fallback
 * decisions, and background jobs. A kind of 0 handles the main screen. For any other kind, only
 * the error handler does anything, and it closes the extra screen. The handlers share activity
 * fields that other handlers read later, such as firstFrameShown, retryCount, switchingSignal and the
 * job handles. Each job handle is cancelled before it is replaced, so only one job of each kind
 * runs.
 */
package app.player2

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import app.elbezo.StorageState
import storage.StoragePaths
import com.up10.iptv.data.SignalMemory
import com.up10.iptv.data.TimestampFilter
import com.up10.iptv.data.ZapStats
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.launch

class PlayerListener2(
    val activity: PlayerActivity,
    val kind: Int,
) : Player.Listener {

    // 0 = tela principal, 1 = pip (tela extra)

    override fun onTracksChanged(tracks: Tracks) {
        if (kind != 0) return

        if (activity.isLive()) {
            // runCatching keeps a failure while restoring the saved subtitle from escaping the
            // callback; an index with no channel passes a null streamId.
            runCatching {
                SubtitleHelper.applySavedSubtitle(
                    activity.player,
                    PlayerActivity.channelList
                        .getOrNull(activity.channelIndex.intValue)
                        ?.streamId
                )
            }
        }
    }

    override fun onCues(cueGroup: CueGroup) {
        if (kind != 0 || !activity.isLive()) return

        val cues = cueGroup.cues
        val scope = activity.lifecycleScope
        if (!SubtitleCollector.isEnabled()) return

        // Cue texts are joined with spaces, null texts count as empty and line breaks are
        // flattened, so a two-line cue becomes one line of text.
        val text = cues.joinToString(" ") { it.text ?: "" }
            .replace('\n', ' ')
            .trim()
        // Blank text and a repeat of the last collected text are dropped, so a cue that is sent
        // again unchanged is stored once.
        if (text.isBlank() || text == SubtitleCollector.lastText) return

        SubtitleCollector.lastText = text
        // The addition happens under the list's lock, so it cannot interleave with other code that
        // locks the same list.
        synchronized(SubtitleCollector.pending) {
            SubtitleCollector.pending.add(text)
        }
        val job = SubtitleCollector.flushJob
        // A flush is launched only when none is active, so a burst of cues shares one flush job
        // tied to the activity's lifecycle.
        if (job == null || !job.isActive) {
            SubtitleCollector.flushJob = scope.launch {
                SubtitleCollector.flush()
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (kind != 0) return

        val height = videoSize.height
        val width = videoSize.width

        // Either dimension can raise the class: 1920x1080 gives Full HD and 1280x720 gives HD,
        // while a height of 0 or less leaves both the title and the fallback text unchanged.
        val quality = when {
            height <= 0 -> null
            height >= 2000 || width >= 3500 -> "4K"
            height >= 1000 || width >= 1800 -> "Full HD"
            height >= 700 || width >= 1200 -> "HD"
            else -> "SD"
        }

        if (quality != null) {
            activity.titleState.value = quality
        }

        if (height > 0) {
            activity.fallbackMessage.value = "${height}p"
        }
    }

    override fun onRenderedFirstFrame() {
        if (kind != 0) return

        if (activity.isLive()) {
            ZapStats.INSTANCE.firstFrame()

            // Any earlier FirstFrameJob is cancelled first, so activity.firstFrameJob holds only the
            // latest one.
            activity.firstFrameJob?.cancel()

            activity.firstFrameJob = activity.lifecycleScope.launch {
                FirstFrameJob(activity)
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (kind == 0) {

            // Codes 1000, 1004 and every code from 4000 to 4999 count as network errors; for
            // example 4001 / 1000 is 4, so it qualifies, while 2001 does not.
            val networkError =
                error.errorCode == 1004 ||
                        error.errorCode == 1000 ||
                        error.errorCode / 1000 == 4
            // On live content, a successful switch to another signal ends handling here and clears
            // the status text, so no retry is counted.
            if (activity.isLive() && activity.switchToAlternateSignal("com problema", networkError)) {
                activity.reconnectMessage.value = null
                return
            }
            val maxRetries =
                if (activity.isLive()) {
                    8
                } else {
                    5
                }

            // Non-live, non-VOD playback of an intent URL with no active recording ends here with
            // a message and no retry; a null intent URL makes the check null rather than false and
            // skips this branch.
            if (!activity.isLive() && !activity.intent.getBooleanExtra("vod", false) &&
                activity.getIntentUrl()?.let { PlayerActivity.hasActiveRecordingFor(it) } == false
            ) {
                activity.reconnectMessage.value = null
                activity.subtitle.value = PlayerActivity.recordingErrorMessage(activity.getIntentUrl()!!)
                    ?: run {
                        val state = StorageState.CORRUPT
                        val onPenDrive = StoragePaths.isExternal(activity.getIntentUrl()!!)
                        when (state) {
                            StorageState.EMPTY -> if (onPenDrive) "Esta gravação está vazia no pen drive."
                            else "Esta gravação está vazia."
                            StorageState.CORRUPT -> "O arquivo foi gravado com erro" +
                                    (if (onPenDrive) " no pen drive." else ".")
                            StorageState.OK -> ""
                        }
                    }
                return
            }

            // Live allows 8 attempts and other content 5: on live, errors show (1/8) through
            // (8/8), and the ninth shows the player's error text instead. retryCount goes back to
            // 0 when playback starts.
            if (activity.retryCount >= maxRetries) {
                activity.reconnectMessage.value = null
                activity.errorMessage.value = error.message
            } else {
                activity.retryCount++
                activity.reconnectMessage.value =
                    "Reconectando… (${activity.retryCount}/$maxRetries)"
                // The position handed to ReconnectJob is 0 for live and otherwise the value read
                // from the player.
                val position =
                    if (activity.isLive()) 0L
                    else activity.player.currentPosition

                activity.lifecycleScope.launch {
                    PlaybackRecoveryJob(activity, networkError, position).run()
                }
            }
        } else {
            // The extra screen gets no retry: when a channel is current, it is closed and a toast
            // explains why.
            if (activity.getCurrentChannel() != null) {
                activity.closePip()
                activity.showToast("PIP · Tela extra fechou: o 2º vídeo não abriu neste aparelho. A tela principal continua.")
            }
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        if (kind != 0) return

        // Both notice jobs are cancelled on every state change and relaunched only on
        // STATE_BUFFERING, so they live only while loading lasts after the first frame.
        activity.slowNetworkJob?.cancel()
        activity.networkWarningJob?.cancel()

        if (state == Player.STATE_BUFFERING &&
            activity.firstFrameShown
        ) {
            activity.networkWarningJob = activity.lifecycleScope.launch {
                // NetworkWarningJob (weak-connection warning) needs NetTest, the network test area
            }
        }

        // On live timeshift, reaching the end restarts the current stream instead of stopping.
        if (activity.isLive() &&
            activity.getIsTimeshift() &&
            state == Player.STATE_ENDED
        ) {
            activity.retryCurrentStream()
        }

        if (!activity.isLive() && state == Player.STATE_ENDED) {
            val vod = activity.intent.getBooleanExtra("vod", false)
            val entry = PlayerActivity.currentWatchEntry
            // A finished VOD episode shows the next-episode prompt once, guarded by
            // nextEpisodeShown. A failing or absent provider gives a null next episode, and any
            // old countdown job is cancelled before a new one starts.
            if (vod && entry?.kind == "episode") {
                if (!activity.nextEpisodeShown.value) {
                    activity.onEpisodeFinished()
                    val next = runCatching {
                        PlayerActivity.nextEpisodeProvider?.invoke(entry)
                    }.getOrNull()
                    activity.nextEpisode.value = next
                    activity.showControls(false)
                    activity.nextEpisodeShown.value = true
                    activity.nextEpisodeCountdown.intValue = 15
                    activity.nextEpisodeJob?.cancel()
                    activity.nextEpisodeJob = activity.lifecycleScope.launch {
                        NextEpisodeCountdownJob(activity)
                    }
                }
            } else if (!vod && !activity.getIsTimeshift()) {
                activity.finish()
            }
        }

        if (
            state == Player.STATE_READY &&
            !activity.firstFrameShown
        ) {
            // This runs only on the first ready state; firstFrameAt keeps that time for the 15 s
            // check on later stalls.
            activity.firstFrameShown = true
            activity.firstFrameAt =
                SystemClock.elapsedRealtime()

            activity.autoSwitchJob?.cancel()

            // When switchingSignal is set on live, the stream at signalIndex's index is recorded as
            // working; switchingSignal is then cleared in every case.
            if (activity.isLive() &&
                activity.switchingSignal
            ) {
                val stream = activity.getChannels().getOrNull(activity.signalIndex.intValue)
                if (stream != null) {
                    SignalMemory.INSTANCE.setWorking(activity.currentStreamId, stream.streamId)
                }
            }

            activity.switchingSignal = false
        }

        if (
            activity.isLive() &&
            state == Player.STATE_BUFFERING &&
            activity
                .firstFrameShown
        ) {
            // A stall is counted only outside timeshift, within the first 8000 ms of position and
            // at least 15000 ms after the first frame; a first frame at 10000 and a stall at 30000
            // counts.
            if (!activity.getIsTimeshift() && activity.getPositionMs() <= 8000L) {
                val now = SystemClock.elapsedRealtime()
                if (now - activity.firstFrameAt >= 15000L) {
                    // Entries are pruned with TimestampFilter before the new time is added; two or
                    // more remaining entries, with auto switch allowed, call stepChannel.
                    activity.stallTimes.removeAll(TimestampFilter(now, 3))
                    activity.stallTimes.add(now)
                    activity.lastStallAt = now

                    if (activity.shouldAutoSwitch() &&
                        activity.stallTimes.size >= 2
                    ) {
                        activity.stepChannel(
                            "Qualidade ajustada para %s · internet oscilando",
                            1
                        )
                    }
                }
            }

            // The slow-network notice starts on every live stall after the first frame, even when
            // the stall is not counted.
            activity.slowNetworkJob = activity.lifecycleScope.launch {
                SlowNetworkNoticeJob(activity).run()
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (kind != 0) return

        activity.isAutoSwitch.value = isPlaying

        val now =
            SystemClock.elapsedRealtime()

        // playingSince holds the start of the current playing stretch and is 0 while paused;
        // each pause adds the stretch to playedMs, so playing from 1000 to 4000 adds 3000.
        if (isPlaying) {
            if (activity.playingSince == 0L)
                activity.playingSince = now
        } else if (activity.playingSince > 0) {
            activity.playedMs +=
                now - activity.playingSince
            activity.playingSince = 0
        }

        // Starting playback clears the status text, the retry count and failedIndices, so a later
        // error starts again at attempt 1.
        if (isPlaying) {
            activity.reconnectMessage.value = null
            activity.retryCount = 0
            activity.failedIndices.clear()
        }

        // Controls that are already visible when playback starts get scheduled to hide.
        if (
            isPlaying &&
            activity.controlsShown.value
        ) {
            activity.scheduleHide()
        }
    }
}
