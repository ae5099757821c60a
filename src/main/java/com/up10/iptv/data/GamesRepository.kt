/*
 * The games screen's data: today's games, the Brasileirão's next days and the fights, each with the
 * user's channels that carry it. Today's games come from the app server's list (loadCustom), the
 * scoreboard API (loadEspn, parseEspn) and the guide (epgGames), put together by GamesLoadBlock;
 * the Brasileirão from the scoreboard day by day (espnLeagueDays) or, when it has none, from the
 * second source (sportsDbNext), in BrasileiraoRefresh; the fights from that source's UFC league
 * (loadUfc) and the guide of the fight channels, in FightsRefresh. The channels are the sports
 * channels of the user's list (sportsChannels), matched by the guide (certainChannels,
 * findChannels), by broadcaster name (broadcastChannels) and by GameChannels' table and learning.
 * Every host is reached through SiteHosts.http, so the `sites` setting can point it elsewhere. The
 * lists are Compose state: the games screen reads them and recomposes when a load lands.
 */
package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import com.up10.iptv.data.refreshBrasileirao as fetchBrasileirao
import com.up10.iptv.data.refreshFights as fetchFights

object GamesRepository {
    /** Servidor do app: a lista de jogos (jogos.json) e a tabela de canais (jogos-canais.json). */
    private const val SERVER = "https://server.example/ativa"
    private const val HOUR = 3_600_000L

    val http: OkHttpClient get() = SiteHosts.http

    /** Ligas do placar: código da API e nome mostrado. */
    val LEAGUES = listOf(
        "bra.1" to "Brasileirão Série A",
        "bra.2" to "Brasileirão Série B",
        "bra.copa_do_brazil" to "Copa do Brasil",
        "conmebol.libertadores" to "Libertadores",
        "conmebol.sudamericana" to "Sul-Americana",
        "uefa.champions" to "Champions League",
        "eng.1" to "Premier League",
        "esp.1" to "La Liga",
        "ita.1" to "Serie A",
        "ger.1" to "Bundesliga",
        "fra.1" to "Ligue 1",
        "por.1" to "Liga Portugal",
    )

    /** Emissoras de esporte, sobre o nome do canal já normalizado (norm). */
    val BROADCASTER = Regex(
        ".*\\b(premiere|sportv|espn|tnt sports|band ?sports|combate|dazn|caze ?tv|globo|record|sbt|band|prime video|paramount|goat|nsports|fox sports)\\b.*"
    )
    /** Categoria de esporte, sobre o nome da categoria. */
    val SPORT_CAT = Regex("(?i).*\\b(esportes?|sports?|futebol|lutas?|ppv|premiere|combate|ufc)\\b.*")
    /** Canal de lutas, sobre o nome normalizado. */
    val FIGHT_CH = Regex("\\b(combate|ufc|fight|lutas?|mma|boxe)\\b")
    /** Programa de luta, sobre o título. */
    val FIGHT = Regex("(?i)\\b(ufc|mma|boxe|boxing|lutas?|fight|bellator|pfl|kickboxing)\\b")
    /** Confronto no título: "A x B", "A vs B". */
    val VERSUS = Regex("(?i)(.+?)\\s+(?:x|vs\\.?|versus|×)\\s+(.+)")
    /** Reprise, compacto ou melhores momentos. */
    val REPLAY = Regex("(?i)\\b(reprise|replay|vt|compacto|melhores momentos|reapresenta[cç][aã]o)\\b")

    /** Nome da categoria pelo id, das seções da última carga (sportsChannels). */
    @Volatile var catNameById: Map<String, String> = emptyMap()
        private set

    /**
     * One load of a list of games: the session it was made for (the repository's credentials of
     * that sign-in), since the games' channels are that list's, and when. Another session's load
     * reads as empty.
     */
    private class Load(val list: Credentials?, val games: List<Game>, val at: Long)

    private val none = Load(null, emptyList(), 0L)
    private var todays by mutableStateOf(none)
    private var fightsLoad by mutableStateOf(none)
    private var brasileiraoLoad by mutableStateOf(none)
    private val loadLock = Mutex()

    private val session: Credentials? get() = IptvApp.repository.credentials

    private fun Load.current(): Boolean = at != 0L && list === session

    private fun Load.fresh(maxAge: Long): Boolean = current() && System.currentTimeMillis() - at < maxAge

    private fun Load.shown(): List<Game> = if (current()) games else emptyList()

    /** Jogos de hoje na ordem da carga, os dos times favoritos primeiro (FavTeams). */
    val games: List<Game> get() = todays.shown().sortedByDescending { FavTeams.any(it) }

    val fights: List<Game> get() = fightsLoad.shown()
    var fightsLoading by mutableStateOf(false)
        private set
    var fightsError by mutableStateOf<String?>(null)
        private set

    val brasileirao: List<Game> get() = brasileiraoLoad.shown()
    var brasileiraoLoading by mutableStateOf(false)
        private set
    var brasileiraoError by mutableStateOf<String?>(null)
        private set

    private val pool = mutableStateOf<List<LiveStream>>(emptyList())

    /** Canais de esporte da lista do usuário, os da escolha manual de canal. */
    val sportsPool: List<LiveStream> get() = pool.value

    fun setSportsPool(list: List<LiveStream>) { pool.value = list }

    /** Recarrega os jogos de hoje; sem [force], uma carga da mesma lista de menos de um minuto vale. */
    suspend fun refresh(force: Boolean = false) = loadLock.withLock {
        if (!force && todays.fresh(60_000L)) return@withLock
        val list = session
        val loaded = withContext(Dispatchers.IO) { GamesLoadBlock()(this) }
        todays = Load(list, loaded, System.currentTimeMillis())
    }

    suspend fun getGames(): List<Game> {
        if (!todays.current()) refresh()
        return games
    }

    /**
     * Placar ao vivo: busca de novo, no placar de hoje, as ligas com jogo em andamento e atualiza
     * estado, minuto e placar. Devolve os ids dos jogos de time favorito cujo placar mudou.
     */
    suspend fun refreshLive(): Set<String> {
        val now = System.currentTimeMillis()
        val load = todays
        val running = load.shown().filter { it.live || (it.state == "pre" && it.startMs <= now) }
        if (running.isEmpty()) return emptySet()
        val gate = Semaphore(4)
        val fresh = withContext(Dispatchers.IO) {
            LEAGUES.filter { (_, name) -> running.any { it.league == name } }
                .flatMap { (code, name) -> gate.loadEspnGame(code, dayKey(now), name) }
        }.associateBy { it.id }
        val changed = mutableSetOf<String>()
        val updated = load.games.map { g ->
            val f = fresh[g.id] ?: return@map g
            if (FavTeams.any(g) && (f.homeScore != g.homeScore || f.awayScore != g.awayScore)) changed += g.id
            g.copy(state = f.state, statusText = f.statusText, homeScore = f.homeScore, awayScore = f.awayScore)
        }
        // Uma carga nova no meio do caminho vale mais que esta atualização.
        if (todays === load) todays = Load(load.list, updated, load.at)
        return changed
    }

    /** Carrega as lutas, se ainda não carregou as desta lista. */
    suspend fun loadFights() {
        if (!fightsLoad.current()) refreshFights()
    }

    /** Recarrega as lutas (FightsRefresh); sem [force], uma carga da mesma lista de menos de dez minutos vale. */
    suspend fun refreshFights(force: Boolean = false) {
        if (fightsLoading || (!force && fightsLoad.fresh(600_000L))) return
        fightsLoading = true
        try {
            val list = session
            fightsLoad = Load(list, fetchFights(), System.currentTimeMillis())
            fightsError = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fightsError = "Não foi possível carregar as lutas (${e.message})"
        } finally {
            fightsLoading = false
        }
    }

    /** Carrega o Brasileirão, se ainda não carregou o desta lista. */
    suspend fun loadBrasileirao() {
        if (!brasileiraoLoad.current()) refreshBrasileirao()
    }

    /** Recarrega o Brasileirão (BrasileiraoRefresh); sem [force], uma carga da mesma lista de menos de dez minutos vale. */
    suspend fun refreshBrasileirao(force: Boolean = false) {
        if (brasileiraoLoading || (!force && brasileiraoLoad.fresh(600_000L))) return
        brasileiraoLoading = true
        try {
            val list = session
            brasileiraoLoad = Load(list, fetchBrasileirao(), System.currentTimeMillis())
            brasileiraoError = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            brasileiraoError = "Não foi possível carregar o Brasileirão (${e.message})"
        } finally {
            brasileiraoLoading = false
        }
    }

    /** Placar de hoje de todas as ligas (LoadEspn). */
    suspend fun loadEspn(): List<Game> = withContext(Dispatchers.IO) { com.up10.iptv.data.loadEspn() }

    /** Jogos de uma liga de hoje até [ahead] dias à frente, dia a dia (EspnLeagueDaysBlock). */
    suspend fun espnLeagueDays(code: String, name: String, ahead: Int): List<Game> =
        withContext(Dispatchers.IO) { EspnLeagueDaysBlock(ahead, code, name)(this) }

    /** Lutas do UFC: os próximos eventos da liga na segunda fonte. */
    suspend fun loadUfc(): List<Game> = sportsDbNext("4443", "UFC")

    /** Próximos eventos de uma liga na segunda fonte (TheSportsDB); erro de rede ou HTTP lança. */
    suspend fun sportsDbNext(leagueId: String, name: String): List<Game> = withContext(Dispatchers.IO) {
        val url = "https://www.thesportsdb.com/api/v1/json/3/eventsnextleague.php?id=$leagueId"
        http.newCall(Request.Builder().url(url).build()).execute().use { r ->
            if (!r.isSuccessful) error("HTTP ${r.code}")
            val events = JsonParser.parseString(r.body!!.string()).asJsonObject.get("events")
            // Sem eventos, a fonte manda "events": null.
            if (events == null || !events.isJsonArray) emptyList()
            else events.asJsonArray.mapNotNull { runCatching { sportsDbGame(it.asJsonObject, name) }.getOrNull() }
        }
    }

    /**
     * Jogos da lista do servidor do app (jogos.json: [{id, liga, casa, fora, inicio (ms),
     * transmissao: [...]}]); o estado vem do horário: ao vivo nas duas horas após o início.
     */
    suspend fun loadCustom(): List<Game> = withContext(Dispatchers.IO) {
        http.newCall(Request.Builder().url("$SERVER/jogos.json").build()).execute().use { r ->
            if (!r.isSuccessful) return@use emptyList()
            val now = System.currentTimeMillis()
            JsonParser.parseString(r.body!!.string()).asJsonArray.map { it.asJsonObject }.map { o ->
                val start = o.get("inicio").asLong
                val state = when {
                    now < start -> "pre"
                    now < start + 2 * HOUR -> "in"
                    else -> "post"
                }
                Game(
                    id = "lista-" + o.str("id"),
                    league = o.str("liga").orEmpty(),
                    home = Team(o.str("casa").orEmpty()),
                    away = Team(o.str("fora").orEmpty()),
                    startMs = start,
                    state = state,
                    statusText = if (state == "in") "Ao vivo" else "",
                    broadcasts = o.getAsJsonArray("transmissao")?.map { it.asString }.orEmpty(),
                )
            }
        }
    }

    /** Jogos de um placar da API (events → competitions → competitors, status, broadcasts). */
    fun parseEspn(obj: JsonObject, league: String): List<Game> =
        obj.getAsJsonArray("events")?.mapNotNull { e ->
            runCatching { espnGame(e.asJsonObject, league) }.getOrNull()
        }.orEmpty()

    private fun espnGame(e: JsonObject, league: String): Game {
        val comp = e.getAsJsonArray("competitions")[0].asJsonObject
        val sides = comp.getAsJsonArray("competitors").map { it.asJsonObject }
        val home = sides.first { it.str("homeAway") == "home" }
        val away = sides.first { it.str("homeAway") == "away" }
        val type = e.getAsJsonObject("status").getAsJsonObject("type")
        val state = type.str("state") ?: "pre"
        fun team(c: JsonObject) = c.getAsJsonObject("team").let {
            Team(it.str("displayName").orEmpty(), it.str("logo"), it.str("shortDisplayName").orEmpty())
        }
        val broadcasts = comp.getAsJsonArray("broadcasts")?.flatMap { b ->
            b.asJsonObject.getAsJsonArray("names")?.map { it.asString }.orEmpty()
        }.orEmpty()
        return Game(
            id = e.str("id")!!,
            league = league,
            home = team(home),
            away = team(away),
            startMs = isoMs(e.str("date")!!),
            state = state,
            statusText = type.str("shortDetail").orEmpty(),
            homeScore = home.str("score").takeIf { state != "pre" },
            awayScore = away.str("score").takeIf { state != "pre" },
            broadcasts = broadcasts.distinct(),
        )
    }

    private fun sportsDbGame(e: JsonObject, league: String): Game {
        val status = e.str("strStatus").orEmpty()
        val state = when (status) {
            "FT", "AET", "PEN", "Match Finished" -> "post"
            "1H", "HT", "2H", "ET", "P", "LIVE" -> "in"
            else -> "pre"
        }
        // Lutas não têm mandante/visitante: os lutadores vêm do nome do evento ("UFC 300: A vs B").
        val m = VERSUS.find(e.str("strEvent").orEmpty())
        val home = e.str("strHomeTeam")?.takeIf { it.isNotBlank() }
            ?: m?.groupValues?.get(1)?.substringAfterLast(":")?.trim() ?: e.str("strEvent").orEmpty()
        val away = e.str("strAwayTeam")?.takeIf { it.isNotBlank() } ?: m?.groupValues?.get(2)?.trim().orEmpty()
        return Game(
            id = "tsdb-" + e.str("idEvent"),
            league = league,
            home = Team(home, e.str("strHomeTeamBadge")),
            away = Team(away, e.str("strAwayTeamBadge")),
            startMs = isoMs(e.str("strTimestamp") ?: (e.str("dateEvent") + "T" + (e.str("strTime") ?: "00:00"))),
            state = state,
            statusText = if (state == "in") "Ao vivo" else "",
            homeScore = e.str("intHomeScore").takeIf { state != "pre" },
            awayScore = e.str("intAwayScore").takeIf { state != "pre" },
            broadcasts = e.str("strTVStation")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty(),
        )
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /** "2024-05-04T19:00Z" ou "2024-05-04T19:00:00", em UTC. */
    private fun isoMs(s: String): Long =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .parse(s.take(16))!!.time

    /** Minúsculas, sem acentos, só letras e números separados por um espaço. */
    fun norm(s: String): String =
        Normalizer.normalize(s.lowercase(Locale.ROOT), Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .replace(Regex("[^a-z0-9]+"), " ")
            .trim()

    /** Dia (yyyyMMdd) no fuso do aparelho. */
    fun dayKey(ms: Long): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(ms))

    /** O mesmo jogo em duas fontes: os mesmos times (um nome contém o outro), com até 4 h de diferença. */
    fun same(a: Game, b: Game): Boolean {
        fun t(x: Team, y: Team): Boolean {
            val p = norm(x.name)
            val q = norm(y.name)
            return p.isNotEmpty() && q.isNotEmpty() && (p.contains(q) || q.contains(p))
        }
        val teams = (t(a.home, b.home) && (a.away.name.isBlank() || b.away.name.isBlank() || t(a.away, b.away))) ||
            (t(a.home, b.away) && t(a.away, b.home))
        return teams && abs(a.startMs - b.startMs) <= 4 * HOUR
    }

    /** Posição do canal para o Brasileirão: 1 Premiere (todos os jogos), 2 Globo e SporTV, 3 abertos e streaming, 9 nenhum. */
    fun braRank(s: LiveStream): Int {
        val n = norm(s.name)
        return when {
            "premiere" in n -> 1
            "news" !in n && Regex("\\b(sportv|globo)\\b").containsMatchIn(n) -> 2
            Regex("\\b(record|caze ?tv|prime video|amazon)\\b").containsMatchIn(n) -> 3
            else -> 9
        }
    }

    /** Canais que passam o Brasileirão, do melhor ao pior (braRank). */
    fun brasileiraoChannels(all: List<LiveStream>): List<LiveStream> =
        all.filter { braRank(it) < 9 && !Parental.looksAdult(it.name) }.sortedWith(BrasileiraoChannelsComparator())

    /**
     * Canais de esporte da lista: os de emissora esportiva ou de categoria de esporte, as
     * emissoras primeiro. Guarda o nome das categorias das seções para a comparação.
     */
    fun sportsChannels(sections: List<Section<LiveStream>>, all: List<LiveStream>): List<LiveStream> {
        catNameById = sections.associate { it.category.id to it.category.name }
        fun sport(s: LiveStream) = BROADCASTER.matches(norm(s.name)) || SPORT_CAT.matches(catNameById[s.categoryId] ?: "")
        return all.filter { !Parental.looksAdult(it.name) }
            .sortedWith(SportsChannelsComparator())
            .takeWhile { sport(it) }
            .sortedWith(broadcasterDescending(this))
    }

    /** Quantos jogos de hoje o canal passa. */
    fun countChannelGames(ch: LiveStream): Int = todays.shown().count { g -> g.channels.any { it.streamId == ch.streamId } }

    /** Canais com o nome de uma das transmissões do jogo ("ESPN" → "ESPN 2 HD"). */
    fun broadcastChannels(game: Game, pool: List<LiveStream>): List<LiveStream> {
        val names = game.broadcasts.map { norm(it) }.filter { it.length >= 3 }
        return pool.filter { ch -> " ${norm(ch.name)} ".let { n -> names.any { n.contains(" $it ") } } }
    }

    /** Canais cuja grade tem o jogo: um programa que cobre o início e cita os dois times. */
    fun certainChannels(game: Game, pool: List<LiveStream>, epg: Map<LiveStream, List<Program>>): List<LiveStream> =
        pool.filter { ch ->
            epg[ch].orEmpty().any { p ->
                p.startMs <= game.startMs + HOUR / 2 && p.endMs > game.startMs && !REPLAY.containsMatchIn(p.title) &&
                    mentions(p.title, game.home) && (game.away.name.isBlank() || mentions(p.title, game.away))
            }
        }

    /** Lutas: canais cuja grade tem, perto do horário do evento, um programa que cita um dos lutadores. */
    fun findChannels(g: Game, channels: List<LiveStream>, epg: Map<LiveStream, List<Program>>): List<LiveStream> =
        channels.filter { ch ->
            epg[ch].orEmpty().any { p ->
                p.endMs > g.startMs - 2 * HOUR && p.startMs < g.startMs + 6 * HOUR && !REPLAY.containsMatchIn(p.title) &&
                    (mentions(p.title, g.home) || mentions(p.title, g.away))
            }
        }

    /** O título cita o time: o nome inteiro, o curto ou o último nome de 4 letras ou mais. */
    private fun mentions(title: String, t: Team): Boolean {
        val n = norm(t.name)
        if (n.isEmpty()) return false
        val words = " ${norm(title)} "
        return words.contains(" $n ") ||
            (t.short.isNotBlank() && words.contains(" ${norm(t.short)} ")) ||
            n.split(' ').lastOrNull { it.length >= 4 }?.let { words.contains(" $it ") } == true
    }

    /** Jogos de hoje na grade dos canais: programa com confronto no título, fora reprises e lutas. */
    fun epgGames(epg: Map<LiveStream, List<Program>>): List<Game> {
        val now = System.currentTimeMillis()
        val today = dayKey(now)
        val out = mutableListOf<Game>()
        for ((ch, programs) in epg) {
            for (p in programs) {
                if (dayKey(p.startMs) != today && !p.isLive(now)) continue
                if (REPLAY.containsMatchIn(p.title) || FIGHT.containsMatchIn(p.title)) continue
                val m = VERSUS.find(p.title) ?: continue
                val a = m.groupValues[1].substringAfterLast(":").substringAfterLast("-").trim()
                val b = m.groupValues[2].substringBefore("-").substringBefore("(").substringBefore("|").trim()
                if (a.isEmpty() || b.isEmpty()) continue
                val state = if (p.isLive(now)) "in" else if (p.endMs <= now) "post" else "pre"
                val g = Game(
                    id = "epg-${norm(a)}-${norm(b)}-${p.startMs}",
                    league = p.title.substringBefore(":", "").trim().takeIf { it.length in 2..30 } ?: "Futebol",
                    home = Team(a),
                    away = Team(b),
                    startMs = p.startMs,
                    state = state,
                    statusText = if (state == "in") "Ao vivo" else "",
                    channels = listOf(ch),
                )
                // O mesmo jogo em outro canal junta os canais num só.
                val i = out.indexOfFirst { same(it, g) }
                if (i >= 0) out[i] = out[i].copy(channels = (out[i].channels + ch).distinctBy { it.streamId })
                else out += g
            }
        }
        return out.sortedWith(byStartMs())
    }

    /** Grade curta (a do servidor com a externa) dos primeiros 40 canais. */
    suspend fun loadEpg(channels: List<LiveStream>): Map<LiveStream, List<Program>> =
        epgOf(channels.take(40)) { IptvApp.repository.epg(it.streamId) }

    /** Grade completa dos canais. */
    suspend fun loadFullEpg(channels: List<LiveStream>): Map<LiveStream, List<Program>> =
        epgOf(channels) { IptvApp.repository.fullEpg(it.streamId) }

    private suspend fun epgOf(
        channels: List<LiveStream>,
        load: suspend (LiveStream) -> List<Program>,
    ): Map<LiveStream, List<Program>> = coroutineScope {
        val gate = Semaphore(6)
        channels.map { ch ->
            async(Dispatchers.IO) { ch to gate.withPermit { runCatching { load(ch) }.getOrDefault(emptyList()) } }
        }.awaitAll().toMap()
    }

    /** Canal escolhido pelo usuário: GameChannels aprende, e o jogo o mostra primeiro, confirmado. */
    fun setManualChannel(game: Game, stream: LiveStream) {
        GameChannels.learn(game, stream)
        fun put(load: Load) = Load(load.list, load.games.map { g ->
            if (g.id != game.id) g
            else g.copy(channels = (listOf(stream) + g.channels).distinctBy { it.streamId }.take(6), channelsGuess = false, fallback = false)
        }, load.at)
        todays = put(todays)
        brasileiraoLoad = put(brasileiraoLoad)
        fightsLoad = put(fightsLoad)
    }
}
