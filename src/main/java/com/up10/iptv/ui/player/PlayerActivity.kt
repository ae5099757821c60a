/*
 * The player screen. Live playback comes in through PlayerLauncher.playChannelList (the channel
 * list in the static fields, the "live" and "index" extras), on-demand playback through launch /
 * PlayerLauncher.playVod (the entry and its PlayerInfo in the static fields, the "vod" extra).
 * The stream URL comes from the panel repository; the ExoPlayer is built by
 * PlayerLauncher.createPlayer and shown in a PlayerView without its own controls, and
 * app.player2.PlayerScreen draws every overlay over it from the state kept here. PlayerListener2
 * turns the player's events into that state (quality, retries, signal switches, the end of an
 * episode). Several state holders keep the names their first-commit callers use; where two
 * callers name one thing differently, the second name is an alias of the first.
 */
package com.up10.iptv.ui.player

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.player.PlayerInfo
import app.player2.AutoHideControls
import app.player2.DelayedStartJob
import app.player2.HideOverlayJob
import app.player2.NoResponseWatchdog
import app.elbezo.LivePause
import app.player2.KeyCodes
import app.player2.ReminderDismisser
import app.player2.ReminderPoller
import app.player2.RecordingLabelTask
import app.player2.PeriodicUiRefresh
import app.player2.PlaybackRestartCoroutine
import app.player2.PlayerLauncher
import app.player2.PlayerListener2
import app.player2.PlayerScreen
import app.player2.StartTimeshift
import app.player2.SubtitleHelper
import app.player2.ShowMessageCoroutine
import app.player2.loadChannelByNumber
import app.player2.playerStartupCoroutine
import app.player2.playerViewFactory
import app.player2.playerViewUpdate
import app.ui2.DeviceLayout
import com.up10.iptv.IptvApp
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.Section
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.data.ZapStats
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PlayerActivity : ComponentActivity() {
    lateinit var player: ExoPlayer
        private set

    private var playerView: PlayerView? = null
    private lateinit var listener: PlayerListener2

    // ---------------------------------------------------------------- what is playing

    /** Position of the playing channel in channelList. */
    @JvmField val channelIndex = mutableIntStateOf(0)

    @get:JvmName("isLiveContent")
    val isLive: Boolean get() = intent.getBooleanExtra("live", false)
    fun isLive(): Boolean = isLive

    /** URL handed to the player last (live, timeshift or on-demand). */
    var currentUrl: String? = null

    /** Channel playing now, or null outside live playback. */
    fun currentChannel(): LiveStream? = if (isLive) channelList.getOrNull(channelIndex.intValue) else null
    fun currentStream(): LiveStream? = currentChannel()
    fun getCurrentChannel(): LiveStream? = currentChannel()
    fun getChannels(): List<LiveStream> = channelList
    val currentStreamId: Int get() = currentChannel()?.streamId ?: -1

    /** On-demand entry: what the overlay shows about it. */
    fun vodInfo(): PlayerInfo? = playerSettings
    /** playerSettings as ResumeEntryLoader names it (it publishes the next entry's PlayerInfo there). */
    val playerStateFlow: MutableStateFlow<PlayerInfo?> get() = playerSettingsFlow

    /** What a TV gets of an item: its URL, title, artwork, subtitle, live, and whether it is a channel of the list. */
    class PlaybackRequest(val url: String, val title: String, val image: String?, val subtitle: String?, val live: Boolean, val index: Boolean)

    /**
     * What this player plays, as a TV gets it: the cast dialog's item (CastManager.show) and the
     * next entry ResumeEntryLoader sends. A channel, or the on-demand entry with its PlayerInfo.
     */
    fun createPlaybackRequest(): PlaybackRequest {
        val playing = player.currentMediaItem?.localConfiguration?.uri?.toString() ?: ""
        if (isLive) {
            val stream = currentChannel()
            return PlaybackRequest(playing, stream?.name ?: "", stream?.icon, null, live = true, index = true)
        }
        val entry = currentWatchEntry
        val info = playerStateFlow.value
        val url = if (getIntentUrl() == null && entry != null) entryUrl(entry) else playing
        return PlaybackRequest(url, info?.title ?: entry?.title ?: "", info?.cover ?: entry?.image, info?.subtitle, live = false, index = false)
    }
    /** Recording or intent URL played outside the live and on-demand paths. */
    fun getIntentUrl(): String? = intent.getStringExtra("url")
    @get:JvmName("intentUrlValue") val intentUrl: String? get() = getIntentUrl()

    // ---------------------------------------------------------------- controls and overlays

    /** Controls (live info bar and buttons, on-demand controls) shown. */
    @JvmField val controlsShown = mutableStateOf(false)
    /** Controls held open: no auto-hide. */
    @set:JvmName("assignControlsLocked") var controlsLocked = false
    private var hideJob: Job? = null

    fun areControlsVisible(): Boolean = controlsShown.value
    fun setControlsVisible(visible: Boolean) {
        controlsShown.value = visible
        if (visible) scheduleHide() else { hideJob?.cancel(); browseIndex.intValue = channelIndex.intValue }
    }
    fun showControls(visible: Boolean) = setControlsVisible(visible)
    fun hideControls() = setControlsVisible(false)
    fun toggleControls() = setControlsVisible(!controlsShown.value)
    fun setControlsLocked(locked: Boolean) { controlsLocked = locked }
    fun scheduleHide() {
        hideJob?.cancel()
        hideJob = lifecycleScope.launch { AutoHideControls(this@PlayerActivity).invoke(this) }
    }
    fun scheduleHideControls() = scheduleHide()
    fun isAnyPanelOpen(): Boolean = isMenuOpen() || showOptions || isPanelOpen || channelListOpen.value || resumeEntry != null

    /** Info banner shown for a while after a channel starts (infoBarSeconds). */
    @JvmField val infoBanner = mutableStateOf(false)
    @set:JvmName("assignShowOverlay") @get:JvmName("readShowOverlay")
    var showOverlay: Boolean
        get() = infoBanner.value
        set(v) { infoBanner.value = v }
    fun setShowOverlay(show: Boolean) { infoBanner.value = show }
    fun hideInfoBanner() { infoBanner.value = false }
    private var bannerJob: Job? = null
    private fun showInfoBanner() {
        bannerJob?.cancel()
        bannerJob = lifecycleScope.launch { playerStartupCoroutine(IptvApp.settings.infoBarSeconds) }
    }
    /** Offset of the zap preview and the selected row of the info bar; reset with the banner. */
    var selectedRow by mutableIntStateOf(-1)
    fun setZapOffset(offset: Int) { selectedRow = offset }
    fun setSelectedIndex(index: Int) { browseIndex.intValue = channelIndex.intValue + index }

    /** Channel whose guide the info bar shows (the playing one unless browsing with ▲▼). */
    val browseIndex = mutableIntStateOf(0)
    @JvmField val lightOverlay = mutableStateOf(false)

    var portraitLayout = false
    val isInPip: Boolean get() = isInPictureInPictureMode
    var onClearFocus: () -> Unit = {}
    val episodeFocus = FocusRequester()

    /** Paused by the user (the centre badge and the flash). */
    var isPaused by mutableStateOf(false)
        private set
    fun getIsPausedByUser(): Boolean = isPaused
    /** Icon of the play/pause flash: true = play, false = pause, null = hidden. */
    @JvmField val playPauseFlash = mutableStateOf<Boolean?>(null)
    val flashShowsPlay: MutableState<Boolean?> get() = playPauseFlash
    private var flashJob: Job? = null

    /** Live pause over the channel's time-shift tap (app/elbezo/LivePause.kt). */
    private val livePause = LivePause(this)

    fun togglePlayback() {
        val play = !player.playWhenReady
        // Pausing live keeps the channel in its tap; playing on resumes from the pause.
        if (isLive && !isTimeshifted) currentChannel()?.let { if (play) livePause.resume(player) else livePause.pause(it.streamId) }
        player.playWhenReady = play
        isPaused = !play
        playPauseFlash.value = play
        flashJob?.cancel()
        flashJob = lifecycleScope.launch { HideOverlayJob(this@PlayerActivity).run() }
        if (play && controlsShown.value) scheduleHide()
    }

    /** Quality of the picture ("Full HD") and its height ("1080p"), from the video size. */
    @JvmField val titleState = mutableStateOf<String?>(null)
    @JvmField val fallbackMessage = mutableStateOf<String?>(null)

    /** Message in the top-end corner (status of a signal switch, a quality step). */
    var statusMessage by mutableStateOf<String?>(null)
    /** The record prompt's mode: "gravar", "parar" (RecordingLabelTask), or null to close it. */
    fun setStatusText(text: String?) { recordPrompt = text }
    var centerMessage by mutableStateOf<String?>(null)

    var zapToast by mutableStateOf<String?>(null)
    var zapDirection by mutableIntStateOf(0)
    private var toastJob: Job? = null

    /** Message over the video (extras.ToastHost). */
    fun showToast(message: String) = extras.PlayerToasts.show(message)

    // ---------------------------------------------------------------- errors and retries

    /** Player error shown full screen, with its retry and back actions. */
    @JvmField val errorMessage = mutableStateOf<String?>(null)
    /** "Reconectando… (n/8)" while a retry runs. */
    @JvmField val reconnectMessage = mutableStateOf<String?>(null)
    /** A recording that can't be played (PlayerListener2's message). */
    @JvmField val subtitle = mutableStateOf<String?>(null)
    var showPlaybackError = false
    var showChannelError = false
    @JvmName("showPlaybackErrorNow")
    fun getShowPlaybackError(): Boolean = showPlaybackError || errorMessage.value != null

    var retryCount = 0
    val failedIndices = mutableSetOf<Int>()
    /** The live URL alternates between .ts and .m3u8 after failed retries when liveFormat is "auto". */
    var altFormat = false
    var firstFrameShown = false
    var released = false
    /** When the stream started and when its first frame came (SystemClock.elapsedRealtime). */
    var startedAt = 0L
    var firstFrameAt = 0L
    var lastStallAt = 0L
    var playingSince = 0L
    var playedMs = 0L
    /** Stall times of the last minutes, for the automatic quality step. */
    val stallTimes = mutableListOf<Long>()
    /** A signal switch is waiting for its first frame; on it, the signal is remembered as working. */
    var switchingSignal = false
    var autoSwitchJob: Job? = null
    /** Jobs of the first-frame notice and the two network notices. */
    var firstFrameJob: Job? = null
    var slowNetworkJob: Job? = null
    var networkWarningJob: Job? = null
    @JvmField val isAutoSwitch = mutableStateOf(false)
    @JvmField val weakConnection = mutableStateOf(false)
    fun dismissWeakConnection() { weakConnection.value = false }
    fun getLoading(): Boolean = player.playbackState == Player.STATE_IDLE
    fun getPositionMs(): Long = player.currentPosition

    /** Position in variants of the current channel of the signal playing. */
    @JvmField val signalIndex = mutableIntStateOf(0)
    fun channelSources(): List<LiveStream> = currentChannel()?.let { ChannelGroups.variants(it) } ?: emptyList()
    fun streamSources(): List<LiveStream> = channelSources()
    fun hasCurrentSignal(): Boolean = channelSources().size > 1
    fun shouldAutoSwitch(): Boolean = IptvApp.settings.qualityMode == "auto" && channelSources().size > 1

    /**
     * Plays the next signal of the playing channel that has not failed yet; false when the
     * channel has no other signal.
     */
    fun switchToAlternateSignal(reason: String, networkError: Boolean): Boolean {
        val sources = channelSources()
        if (sources.size < 2) return false
        failedIndices.add(signalIndex.intValue)
        val next = sources.indices.firstOrNull { it !in failedIndices } ?: return false
        signalIndex.intValue = next
        switchingSignal = true
        statusMessage = "Sinal ${ChannelGroups.signalName(sources[next], next)} · o anterior $reason"
        playUrl(IptvApp.repository.liveUrl(sources[next]))
        return true
    }

    /** Steps to the next signal of the channel with a message naming it ("%s" = its quality). */
    fun stepChannel(message: String, step: Int) {
        val sources = channelSources()
        if (sources.size < 2) return
        val next = (signalIndex.intValue + step).mod(sources.size)
        signalIndex.intValue = next
        statusMessage = message.format(ChannelGroups.signalName(sources[next], next))
        playUrl(IptvApp.repository.liveUrl(sources[next]))
    }

    @JvmField val autoQualityIndex = mutableIntStateOf(0)
    @JvmField val pendingDialog = mutableStateOf<Any?>(null)

    /** Plays signal [index] of the channel (from the signal picker). */
    fun switchToSourceAt(index: Int) {
        val source = channelSources().getOrNull(index) ?: return
        signalIndex.intValue = index
        closePanel()
        lifecycleScope.launch { PlaybackRestartCoroutine(this@PlayerActivity, IptvApp.repository.liveUrl(source)) }
    }
    /** Plays the channel's signal [index] again, or the current stream when null. */
    fun restartStreamAt(index: Int?) { if (index == null) restartPlayback() else switchToSourceAt(index) }
    fun handleKeyCommand(index: Int) { setPendingSeekIndex(index) }

    fun showSignalOptions() { isPanelOpen = channelSources().size > 1 }
    fun stopSignal() { autoSwitchJob?.cancel(); failedIndices.clear() }
    fun retryCurrentStream() = returnToLive()
    fun restartPlayback() { restartPlayback(currentUrl ?: return) }
    fun restartPlayback(url: String) { playUrl(url, if (isLive) 0L else player.currentPosition) }
    fun restorePlayback() = restartPlayback()
    fun updatePlaybackState() { errorMessage.value = null; restartPlayback() }
    fun closePlayer() = finish()
    fun exitPlayer() = finish()

    // ---------------------------------------------------------------- zapping

    /** Channel played before the current one. */
    private var lastChannel: LiveStream? = null
    fun previousChannel(): LiveStream? = lastChannel?.takeIf { it.streamId != currentStreamId }
    /** Channel the "back to" card offers (the previous one), shown after one press of Back. */
    @get:JvmName("upcomingChannelValue") var upcomingChannel by mutableStateOf<LiveStream?>(null)
    fun getUpcomingChannel(): LiveStream? = previousChannel()

    /** Back on live: shows the card that offers the previous channel; a second Back leaves. */
    fun playPreviousChannel() {
        if (upcomingChannel != null) finish() else upcomingChannel = previousChannel()
    }
    fun switchToPreviousChannel() { previousChannel()?.let { zapToStream(it, true) } }
    fun autoRetryChannel() { upcomingChannel = null; switchToPreviousChannel() }

    fun switchToChannel(index: Int) {
        if (channelList.isEmpty()) return
        zapToStream(channelList[index.mod(channelList.size)], true)
    }
    fun stepChannel(delta: Int) {
        zapDirection = delta
        switchToChannel(channelIndex.intValue + delta)
    }

    /** Locked channel waiting for the parental PIN before it plays. */
    @JvmField val pinStream = mutableStateOf<LiveStream?>(null)

    /** Channel playing before the zapping list was replaced (selectPipChannel, ChannelList); read once by zapToStream. */
    var zapFrom: LiveStream? = null

    /**
     * Plays a live stream: channelIndex follows it when it is in channelList. A channel of a
     * category locked by parental control plays only after its PIN.
     */
    fun zapToStream(stream: LiveStream, isLive: Boolean) {
        if (askPin(stream)) return
        val previous = zapFrom ?: currentChannel()
        zapFrom = null
        if (previous != null && previous.streamId != stream.streamId) lastChannel = previous
        val index = channelList.indexOfFirst { it.streamId == stream.streamId }
        if (index >= 0) channelIndex.intValue = index
        CurrentStream = stream
        browseIndex.intValue = channelIndex.intValue
        upcomingChannel = null
        signalIndex.intValue = 0
        failedIndices.clear()
        // A retry of the same channel (PlaybackRecoveryJob) keeps its count; another channel starts anew.
        if (previous?.streamId != stream.streamId) retryCount = 0
        timeshiftState.value = false
        errorMessage.value = null
        ZapStats.INSTANCE.start()
        playUrl(liveUrl(stream))
        if (previous != null && previous.streamId != stream.streamId) {
            zapToast = "${stream.num ?: (channelIndex.intValue + 1)}  ${stream.name}"
            toastJob?.cancel()
            toastJob = lifecycleScope.launch { delay(1500); zapToast = null }
        }
        showInfoBanner()
    }

    private fun liveUrl(stream: LiveStream): String {
        val url = IptvApp.repository.liveUrl(stream)
        if (!altFormat) return url
        return if (url.endsWith(".ts")) url.removeSuffix(".ts") + ".m3u8" else url.removeSuffix(".m3u8") + ".ts"
    }

    /** A channel of a locked category waits for the PIN (pinStream); true when it must wait. */
    private fun askPin(stream: LiveStream): Boolean {
        if (!Parental.active || Parental.unlocked || !Parental.isLocked("live", stream.categoryId)) return false
        pinStream.value = stream
        return true
    }

    /** Channel chosen from the list or by number: its category becomes the zapping list. */
    fun selectPipChannel(stream: LiveStream) {
        if (askPin(stream)) return
        if (channelList.none { it.streamId == stream.streamId }) {
            val section = sections.indexOfFirst { s -> s.items.any { it.streamId == stream.streamId } }
            if (section >= 0) {
                zapFrom = currentChannel()
                sectionIndex = section
                channelList = sections[section].items
            }
        }
        channelListOpen.value = false
        zapToStream(stream, true)
    }

    /** Digits typed on the remote; the channel plays after a pause (DelayedStartJob). */
    @JvmField val typedDigits = mutableStateOf("")
    private var digitsJob: Job? = null
    fun channelDigits(): String = typedDigits.value
    fun numericInput(): String = typedDigits.value
    fun clearChannelDigits() { digitsJob?.cancel(); typedDigits.value = "" }
    fun typeDigit(digit: Int) {
        if (typedDigits.value.length >= 5) return
        typedDigits.value += digit
        digitsJob?.cancel()
        digitsJob = lifecycleScope.launch { DelayedStartJob(this@PlayerActivity).run() }
    }
    fun submitNumericInput() {
        val number = typedDigits.value
        typedDigits.value = ""
        if (number.isEmpty()) return
        if (number.trimStart('0').isEmpty()) { switchToPreviousChannel(); return }
        lifecycleScope.launch { loadChannelByNumber(this@PlayerActivity, number) }
    }

    /** The channel list drawer (categories and channels). */
    @JvmField val channelListOpen = mutableStateOf(false)
    fun openChannelList() { setControlsVisible(false); channelListOpen.value = true }
    fun openChannelPicker() = openChannelList()
    fun cancelDrawer() { channelListOpen.value = false }

    // ---------------------------------------------------------------- menus and options

    /** Live menu (channel list, signals, previous channel, favourite, subtitles). */
    @JvmField val isMenuOpen = mutableStateOf(false)
    fun isMenuOpen(): Boolean = isMenuOpen.value
    fun openMenu() { setControlsVisible(false); isMenuOpen.value = true }
    fun closeMenu() { isMenuOpen.value = false }

    /** Options sheet: subtitles, audio, picture format, sleep timer. */
    var showOptions by mutableStateOf(false)
    fun openOptions() { setControlsVisible(false); isMenuOpen.value = false; showOptions = true }
    fun closeOptions() { showOptions = false }

    /** Pickers opened from the menus: "legendas", "audio", "formato", "timer", "sinais". */
    var panel by mutableStateOf<String?>(null)
    var isPanelOpen: Boolean
        get() = panel != null
        set(v) { panel = if (v) "sinais" else null }
    fun closePanel() { panel = null }
    val isDialogOpen: Boolean get() = pinStream.value != null
    var isBuffering: Boolean
        get() = panel == "legendas"
        set(v) { panel = if (v) "legendas" else null }
    fun setIsBuffering(v: Boolean) { isBuffering = v }
    fun openSubtitles() { showOptions = false; panel = "legendas" }
    fun openAudioTracks() { showOptions = false; panel = "audio" }
    fun openTracks() = openSubtitles()
    fun openSleepTimer() { showOptions = false; panel = "timer" }
    fun hasTracks(): Boolean = player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT || it.type == C.TRACK_TYPE_AUDIO }

    /** Subtitle of the playing channel chosen in the picker, remembered per channel index. */
    fun selectSubtitle(option: app.player2.SubtitleOption?) {
        if (option == null) {
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
            if (isLive) SubtitleHelper.prefs().edit().putString("esc_${currentStreamId}", "off").apply()
        } else {
            SubtitleHelper.selectSubtitleTrack(player, option, if (isLive) currentStreamId else null)
        }
        closePanel()
    }

    fun selectAudioTrack(group: androidx.media3.common.Tracks.Group, trackIndex: Int) {
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex)).build()
        closePanel()
    }

    /** Picture format ("fit", "fill", "zoom"), kept in the resize setting. */
    fun setAspectRatio(mode: String) {
        IptvApp.settings.resize = mode
        applyResize()
        closePanel()
    }
    private fun applyResize() {
        playerView?.resizeMode = when (IptvApp.settings.resize) {
            "fill" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            "zoom" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
    }

    /** Sleep timer: the player closes after the chosen minutes (0 = off). */
    var sleepMinutes by mutableIntStateOf(0)
    private var sleepJob: Job? = null
    fun setSleepTimer(minutes: Int) {
        sleepJob?.cancel()
        sleepMinutes = minutes
        if (minutes > 0) sleepJob = lifecycleScope.launch { delay(minutes * 60_000L); finish() }
        closePanel()
    }

    fun setPlaybackSpeed(speed: Float) = player.setPlaybackSpeed(speed)

    fun setIsMuted(muted: Boolean) { player.volume = if (muted) 0f else 1f }
    /** Sound only: the picture is hidden (PlayerActionTask 12 flips it and resets the format). */
    @JvmField val audioOnly = mutableStateOf(false)
    fun setIsAudioOnly(on: Boolean) { audioOnly.value = on; playerView?.videoSurfaceView?.visibility = if (on) android.view.View.INVISIBLE else android.view.View.VISIBLE }
    /** Position of the picture format in options.PictureFormats. */
    @JvmField val aspectIndex = mutableIntStateOf(0)
    /** Bumped to refresh what reads the activity's lists (favourites, recordings). */
    @JvmField val zapCounter = mutableIntStateOf(0)
    @JvmField val pendingUri = mutableStateOf<String?>(null)
    @JvmField val activeOverlayState = mutableStateOf(false)
    private var pendingSeekIndex = -1
    fun setPendingSeekIndex(index: Int) { pendingSeekIndex = index }
    fun indexOfPpTag(): Int = pendingSeekIndex
    /** Back on demand: the first press shows the controls, the next one leaves. */
    fun startSeekMode(): Boolean {
        if (controlsShown.value || isLive) return false
        setControlsVisible(true)
        return true
    }

    /** Lock screen: keys and taps do nothing until unlocked. */
    var isLocked by mutableStateOf(false)
    fun setIsLocked(locked: Boolean) { isLocked = locked }

    // ---------------------------------------------------------------- timeshift

    /** Timeshift or catch-up playing instead of the live signal. */
    @JvmField val timeshiftState = mutableStateOf(false)
    val isTimeshifted: Boolean get() = timeshiftState.value
    fun getIsTimeshift(): Boolean = timeshiftState.value
    fun startTimeshift() {
        val stream = currentChannel() ?: return
        lifecycleScope.launch { StartTimeshift(stream, stream, this@PlayerActivity).invoke(this) }
    }
    fun returnToLive() {
        val stream = currentChannel() ?: return
        timeshiftState.value = false
        currentUrl = null
        playUrl(liveUrl(stream))
    }
    fun seekTo(positionMs: Long) = player.seekTo(positionMs.coerceAtLeast(0L))
    fun seekBy(deltaMs: Long) {
        seekTo(player.currentPosition + deltaMs)
        seekDelta.intValue = (deltaMs / 1000).toInt()
        seekCount.intValue++
    }
    /** Seconds of the last seek (negative = back) for the seek bubble; seekCount restarts it. */
    val seekDelta = mutableIntStateOf(0)
    val seekCount = mutableIntStateOf(0)
    val canSeek: Boolean get() = !isLive || isTimeshifted
    fun isSeeking(): Boolean = false

    // ---------------------------------------------------------------- on-demand

    /** Entry with a saved position waiting for the resume choice. */
    var resumeEntry by mutableStateOf<WatchEntry?>(null)
    fun resumeFrom(positionMs: Long) {
        resumeEntry = null
        player.seekTo(positionMs)
        player.playWhenReady = true
    }

    /** Saves the position of the on-demand entry (library) so it can be resumed. */
    fun saveResumePosition() {
        if (isLive || !::player.isInitialized) return
        val entry = currentWatchEntry ?: return
        val duration = player.duration
        if (resumeEntry != null || duration <= 0) return
        IptvApp.library.saveProgress(entry.copy(positionMs = player.currentPosition, durationMs = duration, updatedAt = System.currentTimeMillis()))
    }

    @JvmField val nextEpisode = mutableStateOf<Pair<WatchEntry, PlayerInfo>?>(null)
    @JvmField val nextEpisodeShown = mutableStateOf(false)
    @JvmField val nextEpisodeCountdown = mutableIntStateOf(15)
    @JvmField val countdown: MutableIntState = nextEpisodeCountdown
    @JvmField val selectedEpisode = mutableStateOf<WatchEntry?>(null)
    var nextEpisodeJob: Job? = null
    val showEndScreen: Boolean get() = nextEpisodeShown.value

    /** The episode ended: its position is kept as watched to the end. */
    fun onEpisodeFinished() {
        val entry = currentWatchEntry ?: return
        if (player.duration > 0) IptvApp.library.saveProgress(entry.copy(positionMs = player.duration, durationMs = player.duration))
    }

    /** Plays an episode entry in this player (the next one, or one chosen from the list). */
    fun playEpisode(next: Pair<WatchEntry, PlayerInfo>) {
        nextEpisodeJob?.cancel()
        nextEpisodeShown.value = false
        nextEpisode.value = null
        currentWatchEntry = next.first
        playerSettings = next.second
        playUrl(entryUrl(next.first), next.first.positionMs)
    }
    fun hasEpisodes(): Boolean = false
    fun openEpisodes() {}
    fun onEpisodeFocused(entry: Any?) {}

    // ---------------------------------------------------------------- other areas' layers

    /** Recording of the playing channel running now. */
    fun currentRecording(): Recording? = IptvApp.recorder.recordings.firstOrNull {
        it.status == RecStatus.RECORDING && it.streamId == currentStreamId
    }
    fun recordedMs(recording: Recording): Long = (System.currentTimeMillis() - recording.startMs).coerceAtLeast(0L)
    var recordPrompt by mutableStateOf<String?>(null)
    fun dismissRecordPrompt() { recordPrompt = null }
    var programPrompt by mutableStateOf<Pair<LiveStream, com.up10.iptv.data.Program>?>(null)
    fun dismissProgramPrompt() { programPrompt = null }
    /** A programme's card (ProgramRecordingActions): its stream and programme, or null to close it. */
    fun setOverlayState(prompt: Pair<LiveStream, com.up10.iptv.data.Program>?) { programPrompt = prompt }
    fun setZapCounter(value: Int) { zapCounter.intValue = value }
    var showRecordingBusy by mutableStateOf(false)
    fun dismissRecordingBusy() { showRecordingBusy = false }
    var pendingExit by mutableStateOf<(() -> Unit)?>(null)
    fun cancelPendingExit() { pendingExit = null }

    /** Reminder due now, shown over the player. */
    @JvmField val audioTrackState = mutableStateOf<Reminders.Item?>(null)
    fun dueReminder(): Reminders.Item? = audioTrackState.value
    fun getCurrentReminder(): Reminders.Item? = audioTrackState.value
    fun dismissReminder() { audioTrackState.value = null }
    private var reminderJob: Job? = null
    /** A reminder shown over the player goes away by itself after a minute (ReminderDismisser). */
    fun onReminderShown() {
        reminderJob?.cancel()
        reminderJob = lifecycleScope.launch { with(ReminderDismisser(this@PlayerActivity)) { dismiss() } }
    }
    /** Stops playback before the app opens another channel (ChannelLoadJob). */
    fun releasePlayer() = player.stop()
    fun findStreamById(id: Int): LiveStream? = (channelList + sections.flatMap { it.items }).firstOrNull { it.streamId == id }

    var isGuideOpen by mutableStateOf(false)
    fun closeGuide() { isGuideOpen = false }
    var statsVisible by mutableStateOf(false)
    fun isStatsVisible(): Boolean = statsVisible
    fun hideStats() { statsVisible = false }
    fun onRemoteStateChanged(active: Boolean) {}
    fun onCastDeviceChanged(connected: Boolean) {}
    /** Shows a message of the cast session (ShowMessageCoroutine), which then clears it. */
    @Suppress("UNCHECKED_CAST")
    fun showCastMessage(message: String?) {
        lifecycleScope.launch(block = ShowMessageCoroutine(null, this, message) as suspend CoroutineScope.() -> Unit)
    }
    fun closePip() {}
    @JvmField val epgState = mutableStateOf(false)

    /** TV input: the activity's dispatchKeyEvent handles the remote, the surface only takes focus. */
    fun tvInputModifier(): Modifier = Modifier

    // ---------------------------------------------------------------- playback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = PlayerLauncher.createPlayer(this)
        listener = PlayerListener2(this, 0)
        player.addListener(listener)
        if (isLive) {
            channelIndex.intValue = intent.getIntExtra("index", 0)
            channelList.getOrNull(channelIndex.intValue)?.let { zapToStream(it, true) }
        } else if (intent.getStringExtra("url") != null) {
            // A recording: its file or content URI (RecordingsList).
            playUrl(intent.getStringExtra("url")!!)
        } else {
            currentWatchEntry?.let { entry ->
                // A saved position asks first (resume prompt) unless the launch resumes by itself.
                val ask = entry.positionMs > 0 && !autoPlayEnabled
                if (ask) resumeEntry = entry
                playUrl(entryUrl(entry), if (ask) 0L else entry.positionMs, playWhenReady = !ask)
            }
        }
        // A reminder that comes due while the player shows appears over it.
        lifecycleScope.launch { with(ReminderPoller(this@PlayerActivity)) { poll() } }
        setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                DeviceLayout.ScreenLayout {
                    PlayerScreen(this).Content()
                    app.player2.PlayerPickers(this)
                }
            }
        }
    }

    /** Runs while the player shows: the position of on-demand playback is saved every 10 s. */
    suspend fun watchPlayback() {
        if (!isLive) PeriodicUiRefresh(this).run()
    }

    fun formatDuration(ms: Long): String = Companion.formatDuration(ms)

    /** The video view; the activity owns it and the overlays are drawn over it. */
    fun createPlayerView(context: Context): PlayerView = playerViewFactory(player)(context).apply {
        playerView = this
        applyResize()
        SubtitleHelper.applyCaptionStyle(this)
    }

    private fun entryUrl(e: WatchEntry): String =
        if (e.kind == "episode") IptvApp.repository.episodeUrl(e.id, e.ext)
        else IptvApp.repository.movieUrl(e.id, e.ext)

    private fun playUrl(url: String, positionMs: Long = 0L, playWhenReady: Boolean = true) {
        livePause.release()
        currentUrl = url
        firstFrameShown = false
        startedAt = SystemClock.elapsedRealtime()
        reconnectMessage.value = null
        isPaused = !playWhenReady && resumeEntry == null
        player.setMediaItem(PlayerLauncher.buildMediaItem(url), positionMs)
        player.prepare()
        player.playWhenReady = playWhenReady
        if (isLive) {
            autoSwitchJob?.cancel()
            autoSwitchJob = lifecycleScope.launch { NoResponseWatchdog(this@PlayerActivity, url) }
        }
    }

    /** Seeks, zapping, typed numbers and the menus on the remote (on TV and with a keyboard). */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN || isLocked || pinStream.value != null) return super.dispatchKeyEvent(event)
        val overlayOpen = channelListOpen.value || isMenuOpen() || showOptions || panel != null || resumeEntry != null || showEndScreen
        val code = event.keyCode
        if (overlayOpen) return super.dispatchKeyEvent(event)
        if (code in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 && isLive) {
            val digit = code - KeyEvent.KEYCODE_0
            if (digit == 0 && typedDigits.value.isEmpty() && !IptvApp.settings.backPrevChannel) switchToPreviousChannel()
            else typeDigit(digit)
            return true
        }
        if (code in KeyCodes.dpadKeys && controlsShown.value) scheduleHide()
        if (code in KeyCodes.mediaKeys) {
            when (code) {
                KeyEvent.KEYCODE_MEDIA_REWIND -> if (canSeek) seekBy(-10_000)
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> if (canSeek) seekBy(10_000)
                else -> togglePlayback()
            }
            return true
        }
        when (code) {
            KeyEvent.KEYCODE_SPACE -> { togglePlayback(); return true }
            KeyEvent.KEYCODE_GUIDE -> if (isLive) { isGuideOpen = true; return true }
            // ● (record, or the red key): the record prompt, to start or to stop the channel's recording.
            KeyEvent.KEYCODE_MEDIA_RECORD, KeyEvent.KEYCODE_PROG_RED -> if (isLive) { RecordingLabelTask(this, currentRecording() != null, 0).invoke(); return true }
            KeyEvent.KEYCODE_MENU -> { if (isLive) openMenu() else openOptions(); return true }
            KeyEvent.KEYCODE_CHANNEL_UP -> if (isLive) { stepChannel(1); return true }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> if (isLive) { stepChannel(-1); return true }
        }
        if (isLive && !isTimeshifted) {
            when (code) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val delta = if (code == KeyEvent.KEYCODE_DPAD_UP) 1 else -1
                    if (!controlsShown.value) { stepChannel(delta); return true }
                    // With the info bar open, ▲▼ browse the other channels' guide; OK watches one.
                    if (channelList.isNotEmpty()) browseIndex.intValue = (browseIndex.intValue + delta).mod(channelList.size)
                    scheduleHide()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> { openChannelList(); return true }
                KeyEvent.KEYCODE_DPAD_RIGHT -> { if (channelSources().size > 1) { showSignalOptions(); return true } }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    if (upcomingChannel != null) { autoRetryChannel(); return true }
                    if (controlsShown.value && browseIndex.intValue != channelIndex.intValue) { switchToChannel(browseIndex.intValue); setControlsVisible(false); return true }
                    toggleControls()
                    return true
                }
            }
        } else {
            when (code) {
                KeyEvent.KEYCODE_DPAD_LEFT -> if (canSeek) { seekBy(-10_000); return true }
                KeyEvent.KEYCODE_DPAD_RIGHT -> if (canSeek) { seekBy(10_000); return true }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> if (!controlsShown.value) { toggleControls(); return true }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onStart() {
        super.onStart()
        Reminders.appVisible++
    }

    override fun onStop() {
        Reminders.appVisible--
        saveResumePosition()
        super.onStop()
    }

    override fun onDestroy() {
        CurrentStream = null
        released = true
        livePause.release()
        player.release()
        super.onDestroy()
    }

    companion object {
        /** Live: the categories the channel list came from and the chosen one. */
        var sections: List<Section<LiveStream>> = emptyList()
        var sectionIndex: Int = 0
        var channelList: List<LiveStream> = emptyList()
        val channels: List<LiveStream> get() = channelList
        val liveStreams: List<LiveStream> get() = channelList

        /** On demand: the entry to play, what the player shows about it and the next-entry updater. */
        var currentWatchEntry: WatchEntry? = null
        var playerSettings: PlayerInfo?
            get() = playerSettingsFlow.value
            set(v) { playerSettingsFlow.value = v }
        val playerSettingsFlow = MutableStateFlow<PlayerInfo?>(null)
        var pendingAction: ((WatchEntry) -> Pair<WatchEntry, PlayerInfo>?)? = null
        var autoPlayEnabled: Boolean = false
        /** The entry after the one that ended (PlayerListener2's name for pendingAction). */
        val nextEpisodeProvider: ((WatchEntry) -> Pair<WatchEntry, PlayerInfo>?)? get() = pendingAction

        /** The live channel a player shows now; null while none does (voice's next/previous channel). */
        var CurrentStream: LiveStream? = null

        /**
         * Plays an episode or movie entry; [next] gets the key of the entry played and returns
         * the following entry, or null.
         */
        fun launch(
            context: Context, entry: WatchEntry, info: PlayerInfo, autoPlay: Boolean,
            next: (String) -> Pair<WatchEntry, PlayerInfo>?
        ) {
            PlayerLauncher.playVod(context, entry, info, autoPlay) { e -> next(e.key) }
        }

        /**
         * Called by the series detail when it opens, ahead of its play buttons. The player is built
         * when the activity starts, so there is nothing to warm up here.
         */
        fun prepare(context: Context) {}

        @JvmStatic fun switchToChannel(activity: PlayerActivity, index: Int) = activity.switchToChannel(index)

        /** A channel of the lists by its number (or its position when the panel sends none). */
        fun findStreamByNumber(activity: PlayerActivity, number: Int): LiveStream? {
            val all = (channelList + sections.flatMap { it.items }).distinctBy { it.streamId }
            return all.firstOrNull { it.num == number } ?: channelList.getOrNull(number - 1)?.takeIf { it.num == null }
        }

        /** Rebuilds the player after a network error, keeping the activity's listener. */
        fun swapPlayer(activity: PlayerActivity) {
            val old = activity.player
            old.removeListener(activity.listener)
            old.release()
            activity.player = PlayerLauncher.createPlayer(activity)
            activity.player.addListener(activity.listener)
            activity.playerView?.let { playerViewUpdate(activity.player)(it) }
        }

        fun activeRecording(): Recording? = IptvApp.recorder.recordings.firstOrNull { it.status == RecStatus.RECORDING }
        fun hasActiveRecordingFor(url: String): Boolean = IptvApp.recorder.recordings.any {
            it.status == RecStatus.RECORDING && it.filePath == url
        }
        fun recordingErrorMessage(url: String): String? = null

        /** "1:02:03" or "02:03". */
        fun formatDuration(ms: Long): String {
            val s = (ms.coerceAtLeast(0L) / 1000).toInt()
            return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%02d:%02d".format(s / 60, s % 60)
        }

        /** Opacity of the overlays scaled by the info-bar opacity setting (percent). */
        fun overlayAlpha(alpha: Float): Float = alpha * IptvApp.settings.infoBarOpacity / 100f
    }
}

/** TV (remote) or touch device. */
fun isTvDevice(context: Context): Boolean = DeviceLayout.isTvDevice(context)
