/*
 * Turns a spoken command transcript into a typed intent for the player. parseIntent normalizes the
 * raw text, or takes the remainder after a recognized mega prefix. It then runs an ordered cascade
 * of checks: mute, volume, recording, episode, seeking, pause and resume, subtitles, back, channel
 * stepping, channel numbers, screen targets, movie and series searches, channel names, and finally
 * a search or free-text fallback. The first check that matches returns, so earlier rules win over
 * later ones. Channel lookup goes through buildChannelIndex, which keeps one index in the shared
 * channelIndexCache and rebuilds it only when the channel list hash changes.
 */
package app.voice

import com.up10.iptv.data.ExternalEpg
import com.up10.iptv.data.LiveStream
import java.text.Normalizer
import java.util.regex.Pattern

/**
 * Holds the shared index cache and the patterns; parseIntent is the entry point, and the other
 * methods serve it, though all of them are public.
 */
object SpokenCommandParser {
    /**
     * Volatile so a bundle stored by one thread is seen by others; there is no lock, so two
     * threads can both build an index, and the last write wins.
     */
    @Volatile
    var channelIndexCache: ChannelBundle? = null
    /**
     * Anchored at the start and only tested with containsMatchIn, so it tells whether the
     * utterance opens with an explicit play verb, optionally after polite words; parseIntent uses
     * this to decide whether a leftover target is searched directly.
     */
    val playCommandRegex             = Regex("""^(por favor )?(me )?(coloca pra tocar|coloque pra tocar|bota pra tocar|poe pra tocar|da play em|dar play em|de play em|tocar|toca|toque|reproduza|reproduzir|reproduz|quero assistir|assistir|assista|assiste|play|watch|pon|poner|reproducir)\b""")
    /**
     * Removes one or more stacked command verbs from the start, then at most one article or
     * preposition; e.g. 'quero ver o jornal' loses 'quero ver ' and 'o ', leaving 'jornal'.
     */
    val commandPrefixRegex           = Regex("""^(por favor |please |por favor, )?(?:(?:me )?(?:coloca pra tocar|coloque pra tocar|bota pra tocar|poe pra tocar|da play em|dar play em|de play em|tocar|toca|toque|reproduza|reproduzir|reproduz|coloca|coloque|colocar|bota|bote|abre|abra|abrir|liga|ligue|ligar|sintoniza|sintonize|sintonizar|muda pra|muda para|mude para|mudar para|troca pra|troca para|vai pra|vai para|ir para|quero ver|quero assistir|assistir|ver|mostra|mostre|mostrar|open|put on|switch to|go to|show|watch|play|pon|poner|abre|cambia a|ir a|mostrar|quiero ver)\b ?)+(?:(?:o|a|os|as|no|na|nos|nas|em|the|el|la|los|las|en)\b ?)?""")
    val diacriticsRegex              = Regex("")
    val punctuationRegex             = Regex("")
    val megaPrefixRegex         = Regex("")
    /**
     * parseNumber and the two seek matchers look up single words here; an unknown word gives null
     * in parseNumber and falls back to 30 in a seek.
     */
    val numberWords      = mapOf(
        "" to 1, "" to 1, "dois" to 2, "duas" to 2, "tres" to 3, "quatro" to 4,
        "cinco" to 5, "seis" to 6, "sete" to 7, "oito" to 8, "nove" to 9, "" to 10,
        "onze" to 11, "doze" to 12, "treze" to 13, "quinze" to 15, "vinte" to 20, "trinta" to 30,
        "quarenta" to 40, "cinquenta" to 50, "sessenta" to 60, "setenta" to 70, "oitenta" to 80,
        "noventa" to 90, "" to 100, "one" to 1, "two" to 2, "three" to 3, "four" to 4,
        "five" to 5, "" to 10, "twenty" to 20, "thirty" to 30, "fifty" to 50, "hundred" to 100,
        "" to 1, "" to 2, "cuatro" to 4, "diez" to 10, "veinte" to 20, "treinta" to 30
    )

    /**
     * Compiles a fresh Regex for each pattern on every call and stops at the first one that finds
     * a match anywhere in command.
     */
    fun matchesAny(command: String, vararg patterns: String): Boolean =
        patterns.any { Regex("" + it + "").containsMatchIn(command) }

    /**
     * Returns a bundle holding each channel's ExternalEpg.key at that channel's position, plus a
     * map from key to every position sharing it, so channels with duplicate keys are all kept.
     */
    fun buildChannelIndex(channels: List<LiveStream>): ChannelBundle {
        // The cached index is reused while this hash of the channel list stays the same
        val categoryId = channels.fold(channels.size.toLong()) { acc, stream -> acc * 31 + stream.streamId }
        channelIndexCache?.let { if (it.id == categoryId) return it }
        // Every slot is filled in the loop below, which is what lets the later cast to
        // Array<String> hold.
        val normalized = arrayOfNulls<String>(channels.size)
        val index      = hashMapOf<String, ArrayList<Int>>()
        channels.forEachIndexed { i, ch ->
            val key = ExternalEpg.key(ch.name)
            normalized[i] = key
            // Channels with equal keys append to the same list in list order.
            index.getOrPut(key) { ArrayList(2) }.add(i)
        }
        @Suppress("UNCHECKED_CAST")
        return ChannelBundle(categoryId, normalized as Array<String>, channels, index)
            .also { channelIndexCache = it }
    }

    /**
     * Collects exact key hits, plus every channel whose key strictly extends the spoken key when
     * that key has at least 3 characters. Returns the best-ranked channel with up to 8
     * alternatives, or null when nothing matches.
     */
    fun resolveChannel(spoken: String, channels: List<LiveStream>): ChannelCommand? {
        if (spoken.isBlank() || channels.isEmpty()) return null
        val key = ExternalEpg.key(spoken)
        // A one-character key returns null here rather than matching a large part of the list.
        if (key.length < 2) return null
        val b = buildChannelIndex(channels)
        val hits = LinkedHashSet<Int>()
        b.map[key]?.let(hits::addAll)
        // This prefix scan is linear over all channels; a two-character key gets exact matches
        // only.
        if (key.length >= 3) for (i in b.names.indices) {
            if (b.names[i].length > key.length && b.names[i].startsWith(key)) hits += i
        }
        if (hits.isEmpty()) return null
        // Exact matches rank first, then prefix matches, then shorter keys, then channel name;
        // e.g. for key 'abc' the names 'abc', 'abcd' and 'abcxyz' rank in that order. distinctBy
        // keeps the first entry for each streamId.
        val ranked = hits
            .sortedWith(compareBy<Int>(
                { i -> when {
                    b.names[i] == key           -> 0
                    b.names[i].startsWith(key)  -> 1
                    else                        -> 2
                }},
                { i -> b.names[i].length },
                { i -> b.chans[i].name }
            ))
            .map { b.chans[it] }
            .distinctBy { it.streamId }
        // ranked is not empty here because hits was not empty.
        return ChannelCommand(ranked.first(), ranked.drop(1).take(8))
    }

    /**
     * NFD decomposition splits accented letters into a base letter and combining marks before the
     * diacritics pattern runs and the text is lowercased; the next two replacements turn their
     * matches into spaces, and the result is trimmed.
     */
    fun normalize(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD)
            .replace(diacriticsRegex, "").lowercase()
            .replace(Regex(""), " ").replace(Regex(""), " ")
            .trim()

    /**
     * Tries a digit capture first and returns its group 1 as an Int; otherwise it returns the
     * value of the first token found in numberWords, or null.
     */
    fun parseNumber(text: String): Int? {
        Regex("").find(text)?.groupValues?.get(1)?.toIntOrNull()?.let { return it }
        return text.split(*charArrayOf()).firstNotNullOfOrNull { numberWords[it] }
    }

    fun parseIntent(raw: String, channels: List<LiveStream>): ParsedIntent {
        // stripMegaPrefix already normalizes, so its result is used as is; otherwise the whole raw
        // text is normalized.
        val cmd = (stripMegaPrefix(raw) ?: normalize(raw))
            .replace(punctuationRegex, "").trim()
        if (cmd.isBlank()) return EmptyIntent
        // Mute excludes the unmute phrases because 'tira o mudo' contains 'mudo' and would
        // otherwise mute.
        if (matchesAny(cmd, "mudo", "silencio", "mute", "", "", "silenciar", "quita el sonido") &&
            !matchesAny(cmd, "tira o mudo", "", "desmuta", "unmute")
        ) return VolumeCommand("mute")
        if (matchesAny(cmd, "tira o mudo", "tirar o mudo", "desmuta", "desmutar", "unmute", "volta o som", "", "activa el sonido", "quita el silencio"))
            return VolumeCommand("unmute")
        // Absolute levels below apply only when hasVolume is set, while relative phrases like
        // 'mais alto' enter the block without the word volume.
        val hasVolume = matchesAny(cmd, "volume", "", "sound", "volumen")
        if (hasVolume || matchesAny(cmd, "muito alto", "muito baixo", "mais alto", "mais baixo",
                "louder", "quieter", "too loud", "", "")) {
            if (hasVolume && matchesAny(cmd, "maximo", "max", "maximum", "todo")) return VolumeCommand("set", 100)
            if (hasVolume && matchesAny(cmd, "meio", "metade", "medio", "half", "middle", "mitad")) return VolumeCommand("set", 50)
            // The parsed number is clamped into 0..100, so 150 becomes 100.
            if (hasVolume && parseNumber(cmd) != null) return VolumeCommand("set", parseNumber(cmd)!!.coerceIn(0, 100))
            // 'muito baixo' raises the volume, and 'muito alto' below lowers it, since each phrase
            // complains about the current level.
            if (matchesAny(cmd, "aumenta", "aumentar", "aumente", "sobe", "subir", "mais alto", "muito baixo",
                    "", "louder", "raise", "sube", "subir", "")) return VolumeCommand("")
            // When no direction word matches, control leaves the block and the later checks run.
            if (matchesAny(cmd, "abaixa", "abaixar", "abaixe", "diminui", "diminuir", "diminua", "baixa",
                    "mais baixo", "muito alto", "down", "lower", "quieter", "too loud", "baja", "bajar", ""))
                return VolumeCommand("down")
        }
        // Recording phrases are matched whole against this stripped query, because matches must
        // cover the entire string.
        val query = cmd.replace(commandPrefixRegex, "").trim()
        // e.g. 'parar a gravacao do programa' returns RecordStopIntent.
        if (Regex("^(parar|para|pare|encerrar|encerra|encerre|terminar|termina|finalizar|finaliza|cancelar|cancela|desligar|desliga|stop|detener|deten|terminar|parar)( (a|de|o|la|el|the))? ?(gravacao|gravar|grabacion|grabar|recording)( (do|deste|desse|este|esse|o|a|del|de|this))? ?(programa|canal|jogo|filme|show|program|channel)?$").matches(query)) return RecordStopIntent
        // e.g. 'grava esse jogo agora' matches: verb, one determiner, a subject word and a time
        // word.
        val startRecordRegex = Regex("^(comecar a |comeca a |inicia a |iniciar a |start |empezar a )?(gravar|grava|grave|gravando|grabar|graba|grabe)( (o|a|este|esse|esta|essa|isso|isto|esto|este|el|la|aqui|agora|ahora))*( (programa|canal|jogo|partida|filme|novela|show|partido|pelicula))?( (agora|ahora|aqui|todo|inteiro|completo))?$")
        if (startRecordRegex.matches(query)) return StartRecordIntent
        if (Regex("^(start recording|record (this|the|this program|the program|this show|the show|this channel|the channel|this game|the game|it)( now)?)$").matches(query)) return StartRecordIntent
        if (matchesAny(cmd, "proximo episodio", "next episode", "siguiente episodio", "proximo capitulo"))
            return NextEpisodeIntent
        // Backward seek: a rewind verb, lazily skipped text, then a number or word and a unit; a
        // word not in numberWords gives 30, so 'volta uns segundos' seeks -30000 ms.
        Regex("\\b(volta|voltar|volte|retrocede|retroceder|rewind|back|atras|atrasa)\\b.*?(\\d{1,3}|\\w+) (segundos|segundo|seconds|second|minutos|minuto|minutes|minute)\\b")
            .find(cmd)?.destructured?.let { (_, value, unit) ->
                val n = value.toIntOrNull() ?: numberWords[value] ?: 30
                // Negative milliseconds move backward; minutes use 60000 per unit.
                return SeekIntent(-n * if (unit.startsWith("min")) 60_000L else 1_000L)
            }
        Regex("\\b(avanca|avancar|avance|adianta|adiantar|pula|pular|forward|skip|adelanta|adelantar)\\b.*?(\\d{1,3}|\\w+) (segundos|segundo|seconds|second|minutos|minuto|minutes|minute)\\b")
            .find(cmd)?.destructured?.let { (_, value, unit) ->
                val n = value.toIntOrNull() ?: numberWords[value] ?: 30
                return SeekIntent(n * if (unit.startsWith("min")) 60_000L else 1_000L)
            }
        // Pause and resume need the whole command to be the phrase, so 'play' alone resumes, while
        // 'play' followed by a name goes on to the search.
        if (Regex("(pausa|pausar|pause|pausa o video|pausar o video|para o video|parar o video|pause the video|pausa el video)( (o|el) (filme|video|canal))?").matches(cmd)) return PauseCommand.INSTANCE
        if (Regex("(continua|continuar|continue|play|despausa|despausar|reproduzir|reanudar|seguir|sigue|resume)( (o|el) (filme|video))?").matches(cmd)) return ResumeIntent
        if (matchesAny(cmd, "legenda", "legendas", "subtitle", "subtitles", "subtitulos", "subtitulo", "closed caption", "cc")) return SubtitleIntent
        // Back matches only a bare word; 'volta 10 segundos' has already returned as a seek.
        if (Regex("(volta|voltar|volte|sair|sai|back|go back|exit|salir|volver|atras)").matches(cmd)) return BackIntent
        if (matchesAny(cmd, "proximo canal", "canal seguinte", "next channel", "siguiente canal", "canal siguiente", "sobe o canal", "channel up"))
            return NextChannelIntent
        if (matchesAny(cmd, "canal anterior", "previous channel", "ultimo canal", "last channel", "desce o canal", "channel down"))
            return PreviousChannelIntent
        // Everything below matches against this bare target.
        val afterPlay = cmd.replace(commandPrefixRegex, "").trim()
        // 'canal 12' or just '12' gives ChannelNumber(12), with up to 4 digits.
        Regex("^(canal|channel|numero|number|n)? ?(\\d{1,4})$").find(afterPlay)?.let {
            return ChannelNumber(it.destructured.component2().toInt())
        }
        // Looked up with the whole target string, so 'abre os filmes' is stripped to 'filmes' and
        // opens movies.
        val openTargets = mapOf(
            "ao vivo" to "live",       "tv ao vivo" to "live",      "live tv" to "live",
            "tv en vivo" to "live",    "en vivo" to "live",         "live" to "live",
            "tv" to "live",            "filmes" to "movies",        "movies" to "movies",
            "peliculas" to "movies",   "las peliculas" to "movies", "os filmes" to "movies",
            "series" to "series",      "tv shows" to "series",      "las series" to "series",
            "as series" to "series",   "guia" to "guide",
            "guide" to "guide",        "epg" to "guide",            "tv guide" to "guide",
            "guia de programacao" to "guide",  "programacao" to "guide",
            "programacion" to "guide", "o guia" to "guide",         "guia de canales" to "guide",
            "assistente" to "",        "assistant" to "",           "asistente" to "",
            "pergunte a ia" to "",     "inteligencia artificial" to "",
            "ia" to "",                "ai" to "",
            "jogos" to "games",        "partidos" to "games",       "games" to "games",
            "matches" to "games",      "futebol" to "games",        "partidos del dia" to "games",
            "jogos do dia" to "games",
            "configuracoes" to "settings", "configuracion" to "settings",
            "ajustes" to "settings",   "settings" to "settings",
            "minhas gravacoes" to "recordings", "grabaciones" to "recordings",
            "gravacoes" to "recordings", "recordings" to "recordings",
            "area kids" to "kids",     "ninos" to "kids",           "kids" to "kids",
            "desenhos" to "kids",      "cartoons" to "kids",        "canais infantis" to "kids",
            "infantil" to "kids",      "dibujos" to "kids",
            "canais favoritos" to "favorites", "meus favoritos" to "favorites",
            "mis favoritos" to "favorites",    "my favorites" to "favorites",
            "favorites" to "favorites", "favoritos" to "favorites"
        )
        openTargets[afterPlay]?.let { return OpenCommand(it) }

        // 'filme de batman' searches movies for 'batman'; the optional s also accepts 'filmes'.
        Regex("^(o |a )?(filme|movie|pelicula|la pelicula)s? (de |do |da |chamado |called |llamada )?(.+)$")
            .find(afterPlay)?.let { return SearchCommand("movie", it.destructured.component4().trim()) }
        Regex("^(a |o )?(serie|series|tv show|la serie)s? (de |do |da |chamada |called |llamada )?(.+)$")
            .find(afterPlay)?.let { return SearchCommand("series", it.destructured.component4().trim()) }
        // Only a leading 'canal ' or 'channel ' is removed before the name lookup.
        resolveChannel(afterPlay.removePrefix("canal ").removePrefix("channel ").trim(), channels)?.let { return it }

        // Used only by the final return, after every direct match has failed.
        val isConversational = matchesAny(cmd, "onde", "qual", "quais", "quero", "algo", "alguma", "algum",
            "", "", "recomenda", "sugere", "sugira", "parecid", "melhor", "", "", "hoje", "agora",
            "where", "what", "which", "something", "recommend", "suggest", "similar", "tonight",
            "donde", "", "algo", "recomienda", "parecid", "", "ahora", "mejor",
            "jogo do", "jogo de", "partido de", "match")
        // A play verb with a concrete target searches that target directly. 'toca um filme de
        // acao' falls through instead, because its target opens with an indefinite article.
        if (playCommandRegex.containsMatchIn(cmd) && afterPlay.isNotBlank() &&
            !Regex("^(um|uma|uns|umas|algo|algum|alguma|alguns|algumas|a|an|some|something|un|una|unos|unas)\\b").containsMatchIn(afterPlay) &&
            !matchesAny(afterPlay, "algo", "alguma", "algum", "something", "recomenda", "sugere", "parecid", "melhor")
        ) return SearchCommand("any", afterPlay)

        val tokenCount = afterPlay.split(*charArrayOf()).size
        // Conversational phrasing or four or more tokens sends the original trimmed text as free
        // text; anything shorter is searched as is.
        return if (isConversational || tokenCount >= 4) FreeTextCommand(raw.trim()) else SearchCommand("any", afterPlay)
    }

    // Returns the text after a leading megaPrefixRegex match containing "mega", or null when there is none
    fun stripMegaPrefix(raw: String): String? {
        val normalized = normalize(raw)
        // find starts at 0, but the check below still requires the match to begin at index 0.
        val match = megaPrefixRegex.find(normalized, 0) ?: return null
        if (match.range.first != 0 ||
            !match.value.contains("mega")) return null
        // The remainder starts right after the matched prefix.
        val query = normalized.substring(match.range.last + 1).trim()
        // A remainder opening with one of these words returns null, so parseIntent normalizes the
        // whole text instead.
        if (Pattern.compile("^(sena|promocao|oferta|hair|man|drive)\\b").matcher(query).find()) return null
        // The remainder is returned only when the matched prefix passes these start and contains
        // checks; otherwise null.
        return if (
            match.value.trim().startsWith("") ||
            match.value.trim().startsWith("okay") || match.value.contains("") ||
            match.value.trim().startsWith("") ||
            match.value.trim().startsWith("") ||
            match.value.trim().startsWith("")
        ) query else null
    }
}
