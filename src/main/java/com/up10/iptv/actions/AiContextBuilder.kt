/*
 * Builds the context payload sent to the model for one spoken prompt. Movies and series are ranked
 * by keyword hits and then topped up with favourites or watching entries, best-rated entries and
 * highest-id movies. All of these go through one insertion-ordered map keyed "m:" or "s:", which
 * removes duplicates and keeps the first 150 items. Live channels are resolved from word windows
 * of the prompt and given a programme grid. For TV-like prompts, or prompts with no keywords,
 * today's games and up to 120 channels with now/next data follow, and a preference summary from
 * watch history ends the payload.
 */
package com.up10.iptv.actions

import com.up10.iptv.IptvApp
import com.up10.iptv.data.ContentRules
import com.up10.iptv.data.ExternalEpg
import com.up10.iptv.data.GamesRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Program
import com.up10.iptv.data.Recommender
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.TitleClean
import com.up10.iptv.data.VodStream
import java.util.PriorityQueue
import app.voice.SpokenCommandParser

/**
 * Monta o catálogo compacto enviado como contexto pro modelo.
 *
 * Não cabe o catálogo inteiro, então selecionamos até 150 itens relevantes
 * pra ESTE prompt:
 *  - palavras-chave do pedido → matches primeiro;
 *  - favoritados/assistindo (preferência do usuário);
 *  - topo do catálogo;
 *  - canais resolvidos por trechos do pedido, com programação (EPG).
 */
object AiContextBuilder {

    /**
     * Repository reads are wrapped in runCatching with empty fallbacks, so a failing source only
     * leaves its part of the payload empty.
     */
    suspend fun build(prompt: String): AiContext.Payload {
        val repo = IptvApp.repository
        val store = IptvApp.library

        val normalized = SpokenCommandParser.normalize(prompt)
        // Keywords need at least 3 characters and must not be in stopWords. They are later
        // compared with text run through the same normalizeText, so case and accents never block a
        // match.
        val keywords = normalizeText(normalized)
            .split(*charArrayOf())
            .filter { it.length >= 3 && it !in stopWords }

        // ── Catálogo local ──
        val movies = runCatching { Parental.filter("movie", repo.movieSections()) { it.name } }
            .getOrDefault(emptyList()).firstOrNull()?.items.orEmpty()
        // Only the first section returned by Parental.filter is used. An exception or an empty
        // result leaves the list empty.
        val series = runCatching { Parental.filter("series", repo.seriesSections()) { it.name } }
            .getOrDefault(emptyList()).firstOrNull()?.items.orEmpty()

        // Insertion order is the priority order: keyword hits, then favourites, then top-rated,
        // then filler. The final take(150) therefore drops the later groups first.
        val chosen = LinkedHashMap<String, AiContext.Item>()

        // 1) Matches por keyword (heurística: nome+gênero casa com a palavra).
        //    Monta candidatos com score e escolhe os 70 MELHORES (não os primeiros).
        //    Filme e série competem JUNTOS pela MESMA cota.
        if (keywords.isNotEmpty()) {
            // The score is how many keywords occur in the name plus genre. The genre comes from
            // Recommender and falls back to AiCatalog.genreOf.
            val movieHits = movies.indices.map { i ->
                i to keywordScore(movies[i].name, Recommender.movieGenre("movie:${movies[i].streamId}") ?: AiCatalog.genreOf(movies[i].name), keywords)
            }.filter { it.second > 0 }
            val seriesHits = series.indices.map { i ->
                i to keywordScore(series[i].name, series[i].genre.takeIf { !it.isNullOrBlank() } ?: AiCatalog.genreOf(series[i].name), keywords)
            }.filter { it.second > 0 }
            // The tag 0 means movie and 1 means series, so both kinds are sorted in one list and
            // share the 70-item quota.
            val hits = movieHits.map { Triple(0, it.first, it.second) } + seriesHits.map { Triple(1, it.first, it.second) }
            var total = 0
            // sortedByDescending is stable, so ties keep movies before series and keep catalogue
            // order. For example, a movie scoring 2 comes first, and a movie and a series both
            // scoring 1 follow in that order.
            for ((kind, index, _) in hits.sortedByDescending { it.third }) {
                if (total >= 70) break
                if (kind == 0) {
                    val m = movies[index]
                    val key = "m:${m.streamId}"
                    // Duplicates and adult names are skipped before total is incremented, so they
                    // do not use up the 70 slots.
                    if (key in chosen || ContentRules.isAdultName(m.name)) continue
                    chosen[key] = movieItem(m)
                } else {
                    val s = series[index]
                    val key = "s:${s.seriesId}"
                    if (key in chosen || ContentRules.isAdultName(s.name)) continue
                    chosen[key] = seriesItem(s)
                }
                total++
            }
        }

        // IDs favoritados/assistindo (prefs do usuário).
        val favMovieIds = (store.favorites.keys + store.watching.keys)
            .mapNotNull { id -> id.removePrefix("movie:").takeIf { id.startsWith("movie:") }?.toIntOrNull() }.toSet()
        // Only keys of the form "series:<number>" are kept, and non-numeric ids are dropped by
        // toIntOrNull.
        val favSeriesIds = (store.favorites.keys + store.watching.keys)
            .mapNotNull { id -> id.removePrefix("series:").takeIf { id.startsWith("series:") }?.toIntOrNull() }.toSet()

        // 2) Favoritos / assistindo (preferência forte do usuário).
        addMovies(chosen, movies.asSequence().filter { it.streamId in favMovieIds }, 8)
        // Catalogue order decides which favourites fit within the 8 movie and 7 series slots.
        addSeries(chosen, series.asSequence().filter { it.seriesId in favSeriesIds }, 7)

        // 3) Topo do catálogo — os mais bem avaliados.
        addMovies(chosen, top({ it.rating?.toDoubleOrNull() ?: 0.0 }, movies, 60), 30)
        // top returns more candidates than the add limit (60 for 30, 40 for 20). Candidates that
        // are already chosen or adult are skipped, so the remaining ones can still fill the limit.
        // A rating that is missing or not numeric counts as 0.0.
        addSeries(chosen, top({ it.rating?.toDoubleOrNull() ?: 0.0 }, series, 40), 20)
        // Completa com mais filmes do catálogo.
        addMovies(chosen, top({ it.streamId }, movies, 40), 15)

        // Pedido de TV (ou sem palavras-chave): lista jogos do dia e canais.
        val wantsLive = keywordPattern.containsMatchIn(normalized) || keywords.isEmpty()

        // ── Canais ao vivo resolvidos por trechos do pedido + programação ──
        val liveChannels = mutableListOf<AiContext.Canal>()
        // Channels come from the first parental-filtered live section. Game channels outside this
        // list are dropped further down.
        val liveSections = runCatching { Parental.filter("live", repo.liveSections()) { it.name } }
            .getOrDefault(emptyList()).firstOrNull()?.items ?: emptyList()
        // Taken once, so the EPG filtering, the now/next choice and the game window all use the
        // same instant.
        val nowMs = System.currentTimeMillis()
        if (liveSections.isNotEmpty()) {
            val wantedChannels = LinkedHashMap<Int, LiveStream>()
            // Trechos de 3, 2 e 1 palavras do pedido, até 4 canais.
            val words = normalized.split(*charArrayOf())
            // Word windows are tried from 3 words down to 1 word. For 4 words with n=3, last is 1,
            // so the windows start at 0 and 1. If there are fewer words than n, that size is
            // skipped.
            for (n in 3 downTo 1) {
                val last = words.size - n
                if (last < 0) continue
                var start = 0
                // Stops as soon as 4 channels have been collected. If 4 are already present on
                // entry, no window of this size is tried.
                while (wantedChannels.size < 4) {
                    val end = start + n
                    // A window is resolved only if it holds at least one word of 3 or more
                    // characters that is not a stop word.
                    if (words.subList(start, end).any { it.length >= 3 && it !in stopWords }) {
                        val match = SpokenCommandParser.resolveChannel(words.subList(start, end).joinToString(" "), liveSections)
                        // At most 3 candidates are taken from a match: the main channel and then
                        // the others. Keys are streamIds, so a repeated channel overwrites its
                        // entry instead of adding a second one.
                        if (match != null) for (ch in (listOf(match.channel) + match.others).take(3)) {
                            if (wantedChannels.size < 4 && !ContentRules.isAdultName(ch.name)) wantedChannels[ch.streamId] = ch
                        }
                    }
                    // The window has reached the last start position that still fits n words.
                    if (start == last) break
                    start++
                }
            }
            // EPG (grade) só dos canais realmente pedidos.
            for (ch in wantedChannels.values) {
                // gridEpg gets an empty callback. A failure gives an empty grid, and the channel
                // is still listed.
                val epg = runCatching { repo.gridEpg(ch.streamId) {} }.getOrDefault(emptyList())
                // Only programmes that have not ended are kept, at most 16. These requested
                // channels are the only ones that get a full grid.
                liveChannels += liveChannel(ch, epg.filter { it.endMs > nowMs }.take(16), nowMs, withGrid = true)
            }

            // ── Jogos do dia + programa AO VIVO de cada canal.
            //    Canais favoritados entram primeiro.
            if (wantsLive) {
                // Favourite channels are keys of the form "live:<number>".
                val favLiveIds = store.favorites.keys
                    .mapNotNull { if (it.startsWith("live:")) it.removePrefix("live:").toIntOrNull() else null }.toSet()
                val rows = runCatching { GamesRepository.getGames() }.getOrDefault(emptyList())
                // The window runs from 3 hours ago to 24 hours ahead, in milliseconds. A game that
                // started 4 hours ago is excluded.
                val todays = rows.filter { it.startMs >= nowMs - 3 * 60 * 60 * 1000 && it.startMs <= nowMs + 24 * 3600 * 1000 }
                // (canal, rótulo do jogo) → startMs do jogo
                val gameChannels = todays.flatMap { g ->
                    g.channels.map { ch -> Pair(Pair(ch, g.home.name + "" + g.away.name + " (" + g.league + ")"), g.startMs) }
                }
                // The cap of 20 counts (channel, game) pairs, not games. A game shown on 3
                // channels takes up 3 of them.
                for ((pair, startMs) in gameChannels.take(20)) {
                    val (ch, label) = pair
                    // A channel already listed keeps its EPG-based entry rather than the game
                    // label.
                    if (liveChannels.any { it.id == "c:${ch.streamId}" }) continue
                    if (liveSections.any { it.streamId == ch.streamId }) {
                        // Times are converted to seconds, and the end is set to the start plus
                        // 7200 s, which is two hours.
                        val start = startMs / 1000
                        liveChannels += AiContext.Canal("c:${ch.streamId}", ch.name, ch.num, label, start, start + 7200, null, null)
                    }
                }
                // Favourites come first, and each group keeps its section order.
                val ordered = liveSections.filter { it.streamId in favLiveIds } + liveSections.filter { it.streamId !in favLiveIds }
                // Canais sem EPG (e não favoritados) ficam pro fim.
                val withoutEpg = ArrayList<LiveStream>()
                for (ch in ordered) {
                    // 120 is the limit on the whole channel list, including the requested channels
                    // and the game entries.
                    if (liveChannels.size >= 120) break
                    if (liveChannels.any { it.id == "c:${ch.streamId}" }) continue
                    // The cached EPG is tried first and then ExternalEpg. An exception from
                    // ExternalEpg becomes null.
                    val epg = repo.cachedEpg(ch.streamId) ?: runCatching { ExternalEpg.programsFor(ch.streamId) }.getOrNull()
                    // Favourites are added even without EPG. Other channels without EPG are
                    // deferred.
                    if (epg.isNullOrEmpty() && ch.streamId !in favLiveIds) {
                        if (withoutEpg.size < 120) withoutEpg.add(ch)
                        continue
                    }
                    if (!ContentRules.isAdultName(ch.name)) liveChannels += liveChannel(ch, epg ?: emptyList(), nowMs, withGrid = false)
                }
                // Deferred channels are appended only while the shared total is still below 120.
                for (ch in withoutEpg) {
                    if (liveChannels.size >= 120) break
                    if (!ContentRules.isAdultName(ch.name)) liveChannels += liveChannel(ch, emptyList(), nowMs, withGrid = false)
                }
            }
        }

        // Resumo de preferências: gêneros mais vistos + últimos assistidos.
        val recentGenres = store.watching.values.sortedByDescending { it.updatedAt }.take(20).mapNotNull { entry ->
            if (entry.kind != "movie") series.firstOrNull { it.seriesId == entry.seriesId }?.genre
            else Recommender.movieGenre("movie:${entry.id}")
        }
        // Genre strings are split on ',' and '/', counted, and the 5 most frequent are kept. A
        // genre that appears in 3 recent entries ranks above one that appears in 2.
        val topGenres = recentGenres.flatMap { it.split(',', '/') }.map { it.trim() }.filter { it.isNotBlank() }
            .groupingBy { it }.eachCount().entries.sortedByDescending { it.value }.take(5).joinToString(", ") { it.key }
        // These are the 5 most recently updated watching entries, by updatedAt.
        val lastWatched = store.watching.values.sortedByDescending { it.updatedAt }.take(5).joinToString(", ") { it.title }
        val prefs = listOfNotNull(
            topGenres.takeIf { it.isNotBlank() }?.let { "gêneros que mais vê: $it" },
            lastWatched.takeIf { it.isNotBlank() }?.let { "" + it },
        ).joinToString("")

        // Keeps the first 150 entries in insertion order, as described above.
        return AiContext.Payload(chosen.values.take(150), liveChannels, prefs)
    }

    /**
     * Uses the same genre fallback as keyword scoring. A rating that is blank or "0" is sent as
     * null.
     */
    fun movieItem(m: VodStream): AiContext.Item =
        AiContext.Item("m:${m.streamId}", "", TitleClean.display(m.name), Recommender.movieGenre("movie:${m.streamId}") ?: AiCatalog.genreOf(m.name), normalizeKey(m.name), m.rating.takeIf { !it.isNullOrBlank() && it != "0" })

    /**
     * The first 4 characters of releaseDate are used when it is present, otherwise normalizeKey. A
     * rating that is blank or "0" becomes null.
     */
    fun seriesItem(s: SeriesItem): AiContext.Item =
        AiContext.Item("s:${s.seriesId}", "", TitleClean.display(s.name), (s.genre.takeIf { !it.isNullOrBlank() } ?: AiCatalog.genreOf(s.name)), s.releaseDate?.take(4) ?: normalizeKey(s.name), s.rating.takeIf { !it.isNullOrBlank() && it != "0" })

    /** Adiciona até [limit] filmes novos (não repetidos, não adultos). */
    fun addMovies(chosen: LinkedHashMap<String, AiContext.Item>, movies: Sequence<VodStream>, limit: Int) {
        // added counts only new items, so duplicates and adult names do not use up the limit. The
        // sequence is lazy, so iteration stops once the limit is reached.
        var added = 0
        for (m in movies) {
            if (added >= limit) break
            val key = "m:${m.streamId}"
            if (key !in chosen && !ContentRules.isAdultName(m.name)) {
                chosen[key] = movieItem(m)
                added++
            }
        }
    }

    /** Adiciona até [limit] séries novas (não repetidas, não adultas). */
    fun addSeries(chosen: LinkedHashMap<String, AiContext.Item>, series: Sequence<SeriesItem>, limit: Int) {
        // Same rules as addMovies, applied to series keys.
        var added = 0
        for (s in series) {
            if (added >= limit) break
            val key = "s:${s.seriesId}"
            if (key !in chosen && !ContentRules.isAdultName(s.name)) {
                chosen[key] = seriesItem(s)
                added++
            }
        }
    }

    /** Os [n] maiores itens por [selector], do maior pro menor. */
    fun <T, R : Comparable<R>> top(selector: (T) -> R, list: List<T>, n: Int): Sequence<T> {
        // A min-heap with room for n+1 entries. Each time the size passes n, the smallest is
        // polled, so the n largest remain. For [3,1,4,1,5] with n=2, the heap ends as {4,5}.
        val queue = PriorityQueue<Pair<R, Int>>(n + 1, compareBy { it.first })
        list.forEachIndexed { index, item ->
            queue.add(Pair(selector(item), index))
            if (queue.size > n) queue.poll()
        }
        // The entries are sorted descending and mapped back through the stored index, so
        // [3,1,4,1,5] with n=2 yields 5, then 4.
        return queue.sortedByDescending { it.first }.map { list[it.second] }.asSequence()
    }

    /** "Agora" + "prox" (+ grade do dia se pedido) de um canal inteiro. */
    fun liveChannel(
        ch: LiveStream,
        programs: List<Program>,
        nowMs: Long,
        withGrid: Boolean,
    ): AiContext.Canal {
        // The first programme in list order that is live at nowMs. The next one is the first that
        // starts at or after its end, or at or after now if nothing is live.
        val live = programs.firstOrNull { it.isLive(nowMs) }
        val next = programs.firstOrNull { it.startMs >= (live?.endMs ?: nowMs) }
        return AiContext.Canal(
            id = "c:${ch.streamId}",
            name = ch.name,
            num = ch.num,
            now = live?.title,
            nowStart = live?.let { it.startMs / 1000 },
            nowEnd = live?.let { it.endMs / 1000 },
            next = next?.title,
            nextStart = next?.let { it.startMs / 1000 },
            programs = if (withGrid) programs.take(16).map {
                // A grid is built only when withGrid is true: up to 16 programmes with times in
                // seconds and descriptions cut to 90 characters.
                AiContext.Prog(it.title, it.startMs / 1000, it.endMs / 1000,
                    truncateDescription(it.description, 90))
            } else null,
            nowDesc = truncateDescription(live?.description, 120),
            nextDesc = truncateDescription(next?.description, 80),
        )
    }

    /** Score de relevância de um item pra um conjunto de keywords. */
    fun keywordScore(name: String, genre: String?, keywords: List<String>): Int {
        // Uses substring matching, so a keyword also counts when it sits inside a longer word.
        val hay = normalizeText("$name ${genre.orEmpty()}")
        return keywords.count { hay.contains(it) }
    }

    /** Primeiro trecho do nome que casa com o padrão, sem parênteses/colchetes. */
    fun normalizeKey(name: String): String? =
        Regex("").find(name)?.value?.trim('(', ')', '[', ']')

    /** Limpa descrição EPG pra virar contexto. Descrição curta demais vira
     *  null; longa demais é cortada na última palavra inteira. */
    fun truncateDescription(raw: String?, max: Int): String? {
        // Text shorter than 8 characters after cleaning becomes null.
        val clean = raw.orEmpty().replace(Regex(""), " ").trim()
        if (clean.length < 8) return null
        return if (clean.length > max)
            // Cuts to max, then back to the last space, and trims trailing commas and semicolons.
            // A 200-character text with max 90 keeps at most its first 90 characters, ending on a
            // whole word.
            clean.take(max).substringBeforeLast(' ').trimEnd(',', ';', ' ') + ""
        else clean
    }

    /** Minúsculas sem acento; o que não é letra/dígito vira espaço. */
    fun normalizeText(s: String): String = buildString(s.length) {
        // Each input character is mapped to exactly one output character, so the output is as long
        // as the input. For example, "Ação!" becomes "acao ".
        s.forEach { c ->
            val ch = c.lowercaseChar()
            val nc = when (ch) {
                'á', 'à', 'â', 'ã', 'ä' -> 'a'
                'é', 'è', 'ê', 'ë' -> 'e'
                'í', 'ì', 'î', 'ï' -> 'i'
                'ó', 'ò', 'ô', 'õ', 'ö' -> 'o'
                'ú', 'ù', 'û', 'ü' -> 'u'
                'ç' -> 'c'; 'ñ' -> 'n'
                else -> if (ch.isLetterOrDigit()) ch else ' '
            }
            append(nc)
        }
    }

    /**
     * Shared by keyword extraction and by the channel-window filter in build.
     */
    val stopWords = setOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "",
    )
    // Palavras que disparam contexto de TV ao vivo (jogos do dia + canais).
    val keywordPattern = Regex(
        "\\b(canal|canais|ao vivo|passa|passando|jogo|jogos|futebol|partida|luta|" +
            "grava|gravar|grave|lembra|lembrar|avisa|programa|novela|jornal|horas|hora|" +
            "agora|hoje|amanha|noite|tv|guia|live|channel|game|match|record|remind|" +
            "partido|grabar|ahora)\\b",
    )
}
