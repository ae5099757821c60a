/*
 * Builds the whole player UI for a PlayerActivity. A black full-screen Box hosts the activity's
 * native player view through AndroidView, and every overlay is stacked on top of it in declaration
 * order. Live playback gets a chain of BackHandlers, the controls, the guide, the channel
 * overlays, recording and program cards, and the lock screen. Other playback gets VOD or recording
 * controls with episode and track buttons. Both paths then share the connection, options, cast,
 * zap, exit-confirmation, reminder, message, error and stats layers. Almost all state is read from
 * the activity, and every user action is routed back to an activity method.
 */
package app.player2

import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Pause
import androidx.activity.compose.BackHandler
import app.iptv.home.transcript
import app.voice.voiceOverlay
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.material.icons.Icons
import app.cast.CastManager
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Program
import com.up10.iptv.data.Reminders
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.ui.player.PlayerActivity
import components.ExitRecordingActions
import app.ui2.LocalScreenConfig
import components.OverlayCard
import components.RecomposeEvery
import components.RecordPromptActions
import app.widgets.formatClock as formatTime
import components.frosted
import androidx.compose.material.icons.filled.FiberManualRecord
import extras.ToastHost
import extras.TrackButton
import liveui.LiveInfoBar
import options.EpisodesButton
import options.OptionsSheet
import stats.DebugBadge
import stats.StatsPanel
import theme.MessageText
import theme.RecordingRed
import theme.ReminderAccent
import vod.VodControls
import vod.VodEpisodes

/**
 * Holds only the activity reference, so all player state lives in the activity and is read fresh
 * each time Content recomposes.
 */
class PlayerScreen(private val activity: PlayerActivity) {

    /**
     * Draws the player and its overlays. Children of the root Box are drawn in order, so anything
     * declared later covers what came before.
     */
    @Composable
    fun Content() {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // Live playback in portrait keeps the video at 16:9 on top of the screen
            val sizeModifier =
                if (activity.isLive && LocalScreenConfig.current.isPortrait) {
                    // Height is derived from the width, for example a 1080 px wide screen gives a
                    // 607.5 px tall video area, instead of filling the whole portrait screen.
                    Modifier.fillMaxWidth().aspectRatio(16f / 9f)
                } else {
                    Modifier.fillMaxSize()
                }
            // On TV the activity supplies the input modifier. On other devices a tap anywhere on
            // the video toggles the controls, with no ripple because indication is null; the
            // interaction source is remembered so it survives recomposition.
            val inputModifier =
                if (LocalScreenConfig.current.isTv) {
                    activity.tvInputModifier()
                } else {
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { activity.toggleControls() }
                    )
                }
            // The factory runs only when the view is first created, so the activity builds and
            // owns the player view; later recompositions only reapply the modifier.
            AndroidView(
                factory = { activity.createPlayerView(it) },
                modifier = sizeModifier.then(inputModifier)
            )
            if (activity.isLive) {
                LiveInfoBar(activity.player, LocalScreenConfig.current.isPortrait)
            }
            // The assistant's translation of the subtitle, while translation is on.
            transcript()
            val focusManager = LocalFocusManager.current
            // Reassigned on every recomposition so the activity's callback always clears focus
            // through the current focus manager.
            activity.onClearFocus = { focusManager.clearFocus() }
            val remoteActive = false
            // Keyed on the combined casting-or-mirroring flag, so the activity is told once at
            // first composition and again only when the flag flips.
            LaunchedEffect(remoteActive) { activity.onRemoteStateChanged(remoteActive) }

            // When several enabled BackHandlers exist, the one registered most recently gets the
            // back press, so the order of the handlers below sets their priority. Every handler in
            // this branch is disabled while the screen is locked.
            if (activity.isLive) {
                BackHandler(enabled = activity.isGuideOpen && !activity.isLocked) { activity.closeGuide() }
                // The menu is closed by back only while the controls are hidden; with the controls
                // visible, the next handler hides them first.
                BackHandler(
                    enabled = activity.isMenuOpen() && !activity.isLocked && !activity.areControlsVisible()
                ) { activity.closeMenu() }
                BackHandler(enabled = activity.areControlsVisible() && !activity.isLocked) { activity.hideControls() }
                // Registered after the hide-controls handler, so when timeshifted with controls
                // showing, back returns to live instead of just hiding the controls.
                BackHandler(
                    enabled = activity.isTimeshifted && activity.areControlsVisible() && !activity.isLocked
                ) { activity.returnToLive() }
                BackHandler(
                    enabled = activity.channelDigits().isNotEmpty() && !activity.isLocked
                ) { activity.clearChannelDigits() }
                // Back jumps to the previous channel only when nothing else is using the key: no
                // row selected (selectedRow below zero), no typed digits, no info banner, no open
                // menu, a previous channel exists, and the preference is enabled.
                val previousEnabled = !activity.isLocked &&
                    activity.selectedRow < 0 &&
                    activity.channelDigits().isEmpty() &&
                    !activity.infoBanner.value &&
                    activity.previousChannel() != null &&
                    IptvApp.settings.backPrevChannel &&
                    !activity.isMenuOpen()
                BackHandler(enabled = previousEnabled) { activity.playPreviousChannel() }
                BackHandler(
                    enabled = activity.infoBanner.value && !activity.isLocked && !activity.isMenuOpen()
                ) { activity.hideInfoBanner() }
                // Kept in step with the current orientation on every recomposition, before the
                // controls below are composed.
                activity.portraitLayout = LocalScreenConfig.current.isPortrait
                // In picture-in-picture only the reduced control set is composed.
                if (activity.isInPip) {
                    activity.PipControls()
                } else {
                    activity.PlayerControls()
                }
                // Registered after the handlers above, so an open panel takes the back press
                // before them, unless a dialog is open.
                BackHandler(
                    enabled = activity.isPanelOpen && !activity.isLocked && !activity.isDialogOpen
                ) { activity.closePanel() }
                // Composed after the controls, so the guide, channel list, number and info
                // overlays draw above them.
                activity.ChannelGuide()
                activity.ChannelList()
                activity.NumberOverlay()
                activity.InfoOverlay()
                // Paused indicator in the centre of the screen, suppressed in picture-in-picture
                // where the window is small.
                if (activity.isPaused && !activity.isInPip) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(110.dp)
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.45f))
                            .border(2.dp, Color.White.copy(alpha = 0.6f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Filled.Pause, "Pausado", Modifier.size(52.dp), tint = Color.White)
                    }
                }

                // The mode string chooses the card. "parar" gives the stop-recording variant, and
                // any other value gives the start-recording variant.
                activity.recordPrompt?.let { mode ->
                    val stream = PlayerActivity.liveStreams.getOrNull(activity.channelIndex.intValue)
                    val program = if (stream == null) {
                        null
                    } else {
                        // Starts as null and loads the program now playing in a coroutine,
                        // restarting when the stream id changes. Until it loads, the start-mode
                        // subtitle shows the no-schedule text.
                        produceState<Program?>(null, stream.streamId) {
                            with(CurrentProgramLoader3(stream)) { load() }
                        }.value
                    }
                    // Prefers the recording tied to this activity and falls back to the globally
                    // active one.
                    val recording = activity.currentRecording() ?: PlayerActivity.activeRecording()
                    val focusRequester = remember { FocusRequester() }
                    // Focus moves into the card whenever the mode changes, so remote navigation
                    // lands on its actions.
                    LaunchedEffect(mode) { focusRequester.requestFocus() }
                    val onDismiss = { activity.dismissRecordPrompt() }
                    // For example, in stop mode with a recording titled News the title reads
                    // "Gravando · News"; without a recording it uses the stream name, or an empty
                    // string when there is no stream.
                    val title = if (mode == "parar") {
                        "Gravando · ${recording?.title ?: if (stream != null) stream.name else ""}"
                    } else {
                        "Gravar · " + (stream?.name ?: "")
                    }
                    // In stop mode the subtitle shows the elapsed time and the end time, or no
                    // subtitle when there is no recording. In start mode it shows the current
                    // program and its end time, or the fallback text when no program is known.
                    val subtitle = if (mode == "parar") {
                        if (recording != null) {
                            "${PlayerActivity.formatDuration(activity.recordedMs(recording))} gravados · termina às ${formatTime(recording.endMs)}"
                        } else {
                            null
                        }
                    } else {
                        program?.let { "${it.title} · até ${formatTime(it.endMs)}" } ?: "Sem programação: grava 1 hora"
                    }
                    OverlayCard(
                        onDismiss = onDismiss,
                        title = title,
                        icon = Icons.Filled.FiberManualRecord,
                        accent = RecordingRed,
                        subtitle = subtitle,
                        width = 440.dp,
                        body = { RecordPromptActions(mode, recording, focusRequester, activity, onDismiss, program) }
                    )
                }

                // The prompt value is destructured into the stream and the program it refers to.
                activity.programPrompt?.let { (stream, program) ->
                    val focusRequester = remember { FocusRequester() }
                    // Keyed on the program start, so switching to another program in the prompt
                    // moves focus into the card again.
                    LaunchedEffect(program.startMs) { focusRequester.requestFocus() }
                    // Counts only entries for the same stream and start time whose status is
                    // SCHEDULED; a matching entry that is already recording or has any other
                    // status leaves this false.
                    val scheduled = IptvApp.recorder.recordings.any {
                        it.streamId == stream.streamId &&
                            it.startMs == program.startMs &&
                            it.status == RecStatus.SCHEDULED
                    }
                    // Reminders are looked up by the pair of stream id and program start time.
                    val hasReminder = Reminders.has(stream.streamId, program.startMs)
                    val onDismiss = { activity.dismissProgramPrompt() }
                    OverlayCard(
                        onDismiss = onDismiss,
                        title = program.title,
                        icon = Icons.Filled.Notifications,
                        accent = ReminderAccent,
                        subtitle = stream.name + " · " + formatTime(program.startMs) + " – " + formatTime(program.endMs),
                        width = 440.dp,
                        body = {
                            ProgramPromptActions(focusRequester, hasReminder, stream, program, activity, onDismiss, scheduled)
                        }
                    )
                }

                // The REC badge appears only with the controls visible and outside
                // picture-in-picture. Unlike the prompt above, it uses only this activity's own
                // recording.
                if (activity.areControlsVisible() && !activity.isInPip) {
                    val recording = activity.currentRecording()
                    if (recording != null) {
                        // Forces a recomposition every 1000 ms, so the elapsed time in the badge
                        // advances once a second while it is shown.
                        RecomposeEvery(1000L)
                        Row(
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(20.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color(0xD90A0E18))
                                .border(1.dp, Color(0xFFFF3B30).copy(alpha = 0.6f), RoundedCornerShape(16.dp))
                                .padding(horizontal = 12.dp, vertical = 6.dp)
                                .testTag("rec-badge"),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(Modifier.size(10.dp).clip(CircleShape).background(Color(0xFFFF3B30)))
                            Text(
                                "  REC " + PlayerActivity.formatDuration(activity.recordedMs(recording)),
                                color = Color.White,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1
                            )
                        }
                    }
                }

                // The busy card always describes the global active recording; with none, the
                // subtitle is omitted.
                if (activity.showRecordingBusy) {
                    val recording = PlayerActivity.activeRecording()
                    OverlayCard(
                        onDismiss = { activity.dismissRecordingBusy() },
                        title = "Gravação em andamento",
                        icon = Icons.Filled.FiberManualRecord,
                        accent = RecordingRed,
                        subtitle = if (recording != null) {
                            "Gravando " + recording.channelName + " até " + formatTime(recording.endMs)
                        } else {
                            null
                        },
                        body = PlayerSlots.recordingBusyInfo,
                        actions = { activity.RecordingBusyActions() }
                    )
                }
                // Clock and seek bar exist only on the live path; the other path uses VodControls
                // instead.
                activity.Clock(Modifier.align(Alignment.TopEnd).padding(top = 26.dp, end = 30.dp))
                activity.SeekBar(Modifier.align(Alignment.BottomCenter).padding(bottom = 34.dp))
                // Shares the top-end corner with the clock but is drawn after it, so the message
                // covers the clock while it is shown.
                activity.statusMessage?.let { message ->
                    Text(
                        message,
                        Modifier
                            .align(Alignment.TopEnd)
                            .padding(20.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color(0xD20C101A))
                            .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        color = MessageText,
                        fontSize = 12.sp
                    )
                }
                // The lock screen slides in from the left, since the offset is the negative full
                // width, and vanishes at once because the exit transition is None.
                AnimatedVisibility(
                    visible = activity.isLocked,
                    enter = slideInHorizontally { -it } + fadeIn(),
                    exit = ExitTransition.None
                ) {
                    activity.LockScreen()
                }
            } else {
                // Without the "vod" extra the content is treated as a recording: the title comes
                // from the "title" extra and the subtitle is fixed to "Gravação".
                val isVod = activity.intent.getBooleanExtra("vod", false)
                val controlsShown = activity.controlsShown
                // While seeking, this handler is disabled, so back is not consumed just to hide
                // the controls.
                BackHandler(enabled = controlsShown.value && !activity.isSeeking()) { activity.hideControls() }
                // The same condition hides the controls while a seek is in progress.
                val visible = controlsShown.value && !activity.isSeeking()
                val title = if (isVod) activity.vodInfo()?.title else activity.intent.getStringExtra("title")
                val subtitle = if (isVod) activity.vodInfo()?.subtitle else "Gravação"
                VodControls(
                    visible,
                    title,
                    subtitle,
                    activity.player,
                    activity.canSeek,
                    isVod,
                    onBack = { activity.exitPlayer() },
                    onSeek = { activity.seekTo(it) },
                    onSpeed = { activity.setPlaybackSpeed(it) }
                )
                // The episodes button sits in the top-end corner, inset by the system bars plus 14
                // dp.
                if (activity.hasEpisodes() && controlsShown.value && !activity.isSeeking()) {
                    Box(
                        modifier = Modifier.fillMaxSize().systemBarsPadding().padding(14.dp),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        EpisodesButton(visible = true, onClick = { activity.openEpisodes() })
                    }
                }
                // The track button is shown only on TV. Its end padding grows to 150 dp when the
                // episodes button is present, so it sits to the left of that button instead of on
                // top of it.
                if (activity.hasTracks() && controlsShown.value && !activity.isSeeking() &&
                    LocalScreenConfig.current.isTv
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .systemBarsPadding()
                            .padding(top = 14.dp, end = if (activity.hasEpisodes()) 150.dp else 14.dp),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        TrackButton(modifier = Modifier, size = 48.dp, onClick = { activity.openTracks() })
                    }
                }
                // Episodes are composed only for VOD and only once vodInfo is available.
                if (isVod) {
                    val info = activity.vodInfo()
                    if (info != null) {
                        VodEpisodes(
                            info,
                            controlsShown.value,
                            activity.isSeeking(),
                            onPlay = activity::playEpisode,
                            focusRequester = activity.episodeFocus,
                            onFocus = { activity.onEpisodeFocused(it) }
                        )
                    }
                }
            }

            // The resume prompt and the end screen apply only to non-live playback and are drawn
            // above its controls.
            if (!activity.isLive) {
                activity.resumeEntry?.let { activity.ResumePrompt(it) }
                if (activity.showEndScreen) {
                    activity.EndScreen()
                }
            }
            // The weak-connection warning is shown for both live and non-live playback.
            if (activity.weakConnection.value) {
                OverlayCard(
                    onDismiss = { activity.dismissWeakConnection() },
                    title = "Sua internet está fraca agora",
                    icon = Icons.Filled.NetworkCheck,
                    accent = Color(0xFFFFC857),
                    subtitle = "O vídeo pode travar",
                    width = 520.dp,
                    body = PlayerSlots.weakConnectionInfo,
                    actions = { activity.WeakConnectionActions() }
                )
            }
            // isLive is passed so the sheet can differ between live and other playback.
            if (activity.showOptions) {
                OptionsSheet(
                    activity::closeOptions,
                    { activity.openSubtitles() },
                    { activity.openAudioTracks() },
                    activity.isLive,
                    { activity.setAspectRatio(it) },
                    { activity.openSleepTimer() }
                )
            }
            // Each effect runs at first composition and again whenever its key changes, so the
            // activity is also called when the device becomes null or the message clears.
            val castConnected = CastManager.getDeviceName() != null
            LaunchedEffect(castConnected) { activity.onCastDeviceChanged(castConnected) }
            val castMessage = CastManager.getLastMessage()
            LaunchedEffect(castMessage) { activity.showCastMessage(castMessage) }
            // The side follows the zap direction: for example -1 places the toast at the left
            // centre, while 0 or 1 places it at the right centre.
            AnimatedVisibility(
                visible = activity.zapToast != null,
                modifier = Modifier
                    .align(if (activity.zapDirection < 0) Alignment.CenterStart else Alignment.CenterEnd)
                    .padding(horizontal = 80.dp),
                enter = fadeIn() + scaleIn(initialScale = 0.8f),
                exit = fadeOut()
            ) {
                activity.ZapToast()
            }
            AnimatedVisibility(
                visible = activity.playPauseFlash.value != null,
                modifier = Modifier.align(Alignment.Center),
                enter = fadeIn() + scaleIn(initialScale = 0.7f),
                exit = fadeOut() + scaleOut(targetScale = 1.2f)
            ) {
                activity.PlayPauseFlash()
            }
            // pendingExit holds the callback to run if the user confirms leaving. The card names
            // the first recording with RECORDING status, if any.
            activity.pendingExit?.let { onConfirm ->
                val recording = IptvApp.recorder.recordings.firstOrNull { it.status == RecStatus.RECORDING }
                OverlayCard(
                    onDismiss = { activity.cancelPendingExit() },
                    title = "Gravação em andamento",
                    icon = Icons.Filled.FiberManualRecord,
                    accent = RecordingRed,
                    subtitle = if (recording != null) recording.channelName + " · " + recording.title else null,
                    body = PlayerSlots.exitRecordingInfo,
                    actions = { ExitRecordingActions(activity, recording, onConfirm) }
                )
            }
            // Launched once when Content enters composition and not relaunched on recomposition.
            LaunchedEffect(Unit) { activity.watchPlayback() }
            val reminder = activity.dueReminder()
            // Called at first composition and whenever the due reminder changes, including when it
            // becomes null.
            LaunchedEffect(reminder) { activity.onReminderShown() }
            // Registered after all the live-branch handlers and with no lock check, so a due
            // reminder claims the back press before them, even while the screen is locked.
            BackHandler(enabled = activity.dueReminder() != null) { activity.dismissReminder() }
            AnimatedVisibility(
                visible = activity.dueReminder() != null,
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 22.dp, end = 26.dp),
                enter = fadeIn() + slideInVertically { -it },
                exit = fadeOut()
            ) {
                activity.ReminderCard()
            }
            // Stays null unless playback is live and the channel index resolves to a stream, so
            // non-live stats receive no stream id.
            var streamId: Int? = null
            activity.centerMessage?.let { message ->
                Text(
                    message,
                    Modifier
                        .align(Alignment.Center)
                        .frosted(RoundedCornerShape(20.dp), 0.85f)
                        .padding(20.dp),
                    color = Color.White
                )
            }
            // The error and reconnect overlays come near the end so they cover almost everything
            // above; ToastHost is composed last and sits on top.
            activity.errorMessage?.let { activity.ErrorScreen(it) }
            activity.reconnectMessage?.let { activity.ReconnectOverlay(it) }
            DebugBadge()
            // The stats panel gets the same player, plus the live stream id when one is found.
            if (activity.isStatsVisible()) {
                val player = activity.player
                if (activity.isLive) {
                    val stream = PlayerActivity.liveStreams.getOrNull(activity.channelIndex.intValue)
                    if (stream != null) {
                        streamId = stream.streamId
                    }
                }
                StatsPanel(player, streamId, activity.isLive, onClose = { activity.hideStats() })
            }
            ToastHost()
            // The mic's listening pill and what it heard (the "Falar" control).
            voiceOverlay()
        }
    }
}
