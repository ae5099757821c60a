/*
 * Turns a spoken utterance into an app action and always answers it with a Portuguese reply
 * through VoiceController.publishOutcome. dispatchCommand loads the live channel list off the main
 * thread, parses the utterance against it, and branches on the resulting intent. Channel intents
 * open a stream through tuneToChannel. Search, screen and free-text intents only write VoiceState
 * values and leave it to other code to switch screens. handleRest is the entry point for leftover
 * text: it runs dispatchCommand in the activity's lifecycleScope with section "home".
 */
package app.voice

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.iptv.home.setVolumeWithFeedbackOfferingwith
import app.ui2.openLiveChannel
import host.ErrorReportHost
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CommandRouter {
    /**
     * Matches runs of characters other than lowercase ASCII letters, digits and spaces.
     */
    val nonSlugRegex = Regex("[^a-z0-9 ]+")
    val whitespaceRegex = Regex("\\s+")

    suspend fun dispatchCommand(
        activity: Activity,
        utterance: String,
        section: String,
    ) {
        // The list is loaded once per command and reused for parsing, channel-number lookup and
        // next/previous stepping.
        val streams = loadLiveStreams()
        val intent = withContext(Dispatchers.Default) { SpokenCommandParser.parseIntent(utterance, streams) }
        when (intent) {
            is FreeTextCommand -> run {
                handleFreeText(utterance, intent.text, section)
            }
            is SearchCommand -> run {
                // An explicit kind, or a live or kids section, already gives handleSearch enough
                // to pick a category, so title detection runs only for a generic search elsewhere.
                if (intent.kind != "any" || listOf("live", "kids").contains(section)) {
                    handleSearch(utterance, intent, section)
                } else {
                    // Generic search outside live/kids: try to tell what kind of title is meant
                    val type = withContext(Dispatchers.Default) { TitleTypeDetector.detect(intent.query) }
                    handleSearch(
                        utterance,
                        if (type != null) SearchCommand(type, intent.query) else intent,
                        section,
                    )
                }
            }
            is OpenCommand -> run {
                openScreen(utterance, intent.target)
            }
            is ChannelCommand     -> run { tuneToChannel(activity, utterance, intent.channel) }
            is ChannelNumber -> run {
                // If several streams share a number, the first one in list order wins.
                val match = streams.firstOrNull { stream ->
                    stream.num == intent.number
                }
                if (match != null) tuneToChannel(activity, utterance, match)
                else VoiceController.recordOutcome(utterance, "Canal ${intent.number} não encontrado na sua lista")
            }
            NextChannelIntent, PreviousChannelIntent -> {
                val current = PlayerActivity.CurrentStream
                // The index is -1 when nothing is playing or the playing stream is not in the
                // list.
                val index = streams.indexOfFirst { stream ->
                    current != null && stream.streamId == current.streamId
                }
                val step = if (intent == NextChannelIntent) 1 else -1
                // Wraps around both ends of the list
                val target = if (index < 0) streams.firstOrNull() else streams.getOrNull((index + step).mod(streams.size))
                if (target != null) tuneToChannel(activity, utterance, target)
                else VoiceController.recordOutcome(utterance, "Nenhum canal na sua lista")
            }
            is VolumeCommand -> {
                // AdjustVolume returns the text that is published as the reply.
                VoiceController.recordOutcome(utterance, setVolumeWithFeedbackOfferingwith(activity, intent, null))
            }
            PauseCommand.INSTANCE,
            ResumeIntent,
            SubtitleIntent,
            NextEpisodeIntent,
            is SeekIntent  -> {
                // Playback controls do nothing outside the player and only get an explanatory
                // reply.
                VoiceController.recordOutcome(utterance, "Esse comando funciona com um vídeo tocando")
            }
            StartRecordIntent ->
                VoiceController.recordOutcome(utterance, "Para gravar, abra um canal ao vivo")
            RecordStopIntent ->
                VoiceController.recordOutcome(utterance, "Para parar, abra o canal que está gravando")
            BackIntent ->
                VoiceController.recordOutcome(utterance, "Use o VOLTAR do controle")
            EmptyIntent ->
                VoiceController.recordOutcome(utterance, "Não entendi. Tente de novo ou digite")
        }
    }

    suspend fun loadLiveStreams(): List<LiveStream> =
        withContext(Dispatchers.Default) {
            // Any failure while loading yields an empty list, so channel commands reply "not
            // found" instead of throwing.
            runCatching { LiveStreamLoader() }
                .getOrDefault(emptyList())
        }

    fun openDestination(activity: ComponentActivity, destination: String) {
        VoiceController.openScreen(activity, destination) { HomeActivity.start(activity, destination) }
    }

    /** Opens [destination] for a text action (ErrorReportAction) from a screen that can open others. */
    fun openScreen(host: ErrorReportHost, destination: String) {
        (host as? ComponentActivity)?.let { openDestination(it, destination) }
    }

    /**
     * A blank remainder opens home; otherwise the command runs in lifecycleScope, so it is
     * cancelled when the activity is destroyed.
     */
    fun handleRest(activity: ComponentActivity, rest: String) {
        if (rest.isBlank()) {
            openDestination(activity, "home")
        } else {
            activity.lifecycleScope.launch {
                dispatchCommand(activity, rest, "home")
            }
        }
    }

    private fun openScreen(utterance: String, target: String) {
        // Guide and favorites set the transcript to "live" and put the target into activeTab,
        // while every other target is written to the transcript directly.
        if (target != "guide" && target != "favorites") {
            VoiceState.setTranscript(target)
        } else {
            // Guide and favorites live inside the live TV tab
            VoiceState.setTranscript("live")
            VoiceState.activeTab.value = target
        }
        VoiceController.recordOutcome(
            utterance,
            when (target) {
                "favorites" -> "Abrindo os favoritos"
                "movies" -> "Abrindo Filmes"
                "series" -> "Abrindo Séries"
                "ai" -> "Abrindo o assistente"
                "kids" -> "Abrindo o Kids"
                "games" -> "Abrindo Jogos do Dia"
                "guide" -> "Abrindo o guia"
                "recordings" -> "Abrindo Gravações"
                "settings" -> "Abrindo Configurações"
                else  -> "Abrindo a TV ao Vivo"
            },
        )
    }

    suspend fun tuneToChannel(activity: Activity, utterance: String, channel: LiveStream) {
        VoiceController.recordOutcome(utterance, "Sintonizando ${ChannelLabel(channel)}")
        openLiveChannel(activity, channel.streamId)
    }

    fun ChannelLabel(channel: LiveStream): String {
        // A stream with num 12 gives "Canal 12 · " followed by the name; a null num gives the name
        // alone.
        val number = channel.num?.let { "Canal $it · " }.orEmpty()
        return number + channel.name
    }

    fun handleSearch(utterance: String, command: SearchCommand, section: String) {
        // An explicit kind is used unchanged. Otherwise "any" falls back on the section: in
        // "home", for example, the type becomes "movie", the transcript "movies", and the reply
        // says it is searching in Filmes.
        val type = if (command.kind != "any") {
            command.kind
        } else when (section) {
            "live"   -> "channel"
            "series" -> "series"
            "kids"   -> "kids"
            else     -> "movie"
        }
        // Stores the category and query as a pair.
        VoiceState.listening.value =
            type to command.query
        VoiceState.setTranscript(
            when (type) {
                "channel" -> "live"
                "series" -> "series"
                "kids" -> "kids"
                else   -> "movies"
            },
        )
        VoiceController.recordOutcome(
            utterance,
            when (type) {
                "channel" -> "Buscando o canal \"${command.query}\""
                "series"  -> "Buscando \"${command.query}\" em Séries"
                "kids"    -> "Buscando \"${command.query}\" no Kids"
                else -> "Buscando \"${command.query}\" em Filmes"
            },
        )
    }

    private suspend fun handleFreeText(utterance: String, raw: String, section: String) {
        // If a title type is found, the text becomes a search with surrounding whitespace trimmed;
        // otherwise the untrimmed text goes to the "ai" screen as the session pair (raw, true).
        val type = withContext(Dispatchers.Default) { TitleTypeDetector.detect(raw) }
        if (type != null) {
            handleSearch(utterance, SearchCommand(type, raw.trim()), section)
            return
        }
        VoiceState.setTranscript("ai")
        VoiceState.session.value = (raw to true)
        VoiceController.recordOutcome(utterance, "Perguntando ao assistente…")
    }
}
