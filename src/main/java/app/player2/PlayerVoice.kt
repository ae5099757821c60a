/*
 * Voice in the player: the "Falar" control (openVoiceSearch) listens through VoiceController, and
 * what is heard runs as PlayerStartJob through handleCommand. It is parsed with the player's
 * channel list (ChannelLookupRoutine, SpokenCommandParser.parseIntent); a playback command acts on
 * this player (pause, resume, seek, volume, next or previous channel, a channel by name or number,
 * subtitles, next episode, leaving) and anything else goes to CommandRouter as said outside it.
 * The overlay shows what was heard and the answer (VoiceController.recordOutcome).
 */
package app.player2

import androidx.lifecycle.lifecycleScope
import app.iptv.home.setVolumeWithFeedbackOfferingwith
import app.voice.BackIntent
import app.voice.ChannelCommand
import app.voice.ChannelNumber
import app.voice.CommandRouter
import app.voice.NextChannelIntent
import app.voice.NextEpisodeIntent
import app.voice.ParsedIntent
import app.voice.PauseCommand
import app.voice.PreviousChannelIntent
import app.voice.ResumeIntent
import app.voice.SeekIntent
import app.voice.SubtitleIntent
import app.voice.VoiceController
import app.voice.VolumeCommand
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.VolumeDisplay

fun PlayerActivity.openVoiceSearch() {
    val activity = this
    VoiceController.startVoice(this, if (isLive) "player-live" else "player-vod") { text ->
        activity.lifecycleScope.launch { PlayerStartJob(activity, text).run() }
    }
}

/** The player's own volume, which a voice command sets on a TV whose volume is fixed. */
val PlayerActivity.playerVolume: VolumeDisplay
    get() = object : VolumeDisplay {
        override fun level(): Float = player.volume

        override fun setLevel(level: Float) {
            player.volume = level
        }
    }

suspend fun PlayerActivity.handleCommand(text: String) {
    @Suppress("UNCHECKED_CAST")
    val intent = withContext(Dispatchers.Default, ChannelLookupRoutine(PlayerActivity.channelList, text, null) as suspend CoroutineScope.() -> ParsedIntent)
    val reply = when {
        intent == PauseCommand.INSTANCE -> { player.pause(); "Pausado" }
        intent == ResumeIntent -> { player.play(); "Continuando" }
        intent is SeekIntent -> {
            seekBy(intent.ms)
            (if (intent.ms < 0) "Voltando " else "Avançando ") + Math.abs(intent.ms) / 1000 + " s"
        }
        intent is VolumeCommand -> setVolumeWithFeedbackOfferingwith(this, intent, playerVolume)
        intent == SubtitleIntent -> { openSubtitles(); "Escolha a legenda" }
        intent == BackIntent -> { finish(); "Saindo do player" }
        intent == NextEpisodeIntent && !isLive -> { onEpisodeFinished(); "Próximo episódio" }
        isLive && (intent == NextChannelIntent || intent == PreviousChannelIntent) -> {
            stepChannel(if (intent == NextChannelIntent) 1 else -1)
            "Sintonizando " + (currentChannel()?.let { CommandRouter.ChannelLabel(it) } ?: "")
        }
        isLive && intent is ChannelCommand -> {
            selectPipChannel(intent.channel)
            "Sintonizando " + CommandRouter.ChannelLabel(intent.channel)
        }
        isLive && intent is ChannelNumber -> {
            val stream = PlayerActivity.findStreamByNumber(this, intent.number)
            if (stream != null) selectPipChannel(stream)
            if (stream != null) "Sintonizando " + CommandRouter.ChannelLabel(stream)
            else "Canal ${intent.number} não encontrado na sua lista"
        }
        else -> {
            CommandRouter.dispatchCommand(this, text, if (isLive) "live" else "movies")
            return
        }
    }
    VoiceController.recordOutcome(text, reply)
}
