/*
 * Attaches likely channels to games. The order is: an exact-game learned channel first, then
 * regexes from a server table matched against broadcast names, then the channel last learned for
 * the league. learn writes both learned keys, and refreshTable loads the table from cache or from
 * the network at most once a day.
 */
package com.up10.iptv.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import okhttp3.Request
import java.util.regex.Pattern

/**
 * Encontra o(s) canal(is) de um evento com dois mecanismos:
 * 1) guia de canais do servidor (jogos-canais.json);
 * 2) aprendizado — o app lembra o canal de um jogo (por jogo e por campeonato) e
 *    passa a mostrar esse canal nos próximos.
 */
object GameChannels {
    /**
     * Maps normalized broadcast fragments to regexes over normalized channel names. It is volatile
     * so that a table replaced by refreshTable is visible to readers on other threads.
     */
    @Volatile private var table: Map<String, Regex> = emptyMap()

    private val prefs: SharedPreferences
        get() = IptvApp.instance.getSharedPreferences("jogos_canal", Context.MODE_PRIVATE)

    /** "l:<campeonato>" e "m:<mandante>|<visitante>" → streamId aprendido. */
    private fun leagueKey(g: Game) = "l:" + GamesRepository.norm(g.league)
    private fun matchKey(g: Game) = "m:" + GamesRepository.norm(g.home.name) + "|" + GamesRepository.norm(g.away.name)

    /** Aplica (ou não) os canais achados/aprendidos a um jogo. */
    fun apply(g: Game, pool: List<LiveStream>): Game {
        val p = prefs
        val byId = pool.associateBy { it.streamId }
        // 1) aprendizado direto (jogo exato)
        byId[p.getInt(matchKey(g), -1)]?.let { s ->
            return g.copy(channels = (listOf(s) + g.channels)
                .distinctBy { it.streamId }.take(6), channelsGuess = false)
        }
        // Se já há canais definidos que não são palpite, respeita; só o match exato acima pode sobrepor.
        if (g.channels.isNotEmpty() && !g.channelsGuess) return g
        var chans = emptyList<LiveStream>()
        // 2) tabela do servidor, casando o nome da transmissão (não o do campeonato)
        for (b in g.broadcasts) {
            // A table key applies when the normalized broadcast contains it. Each matching key
            // adds at most 3 streams, so two matching keys can add 6.
            val nb = GamesRepository.norm(b)
            table.entries
                .filter { nb.contains(it.key) }
                .flatMap { (_, rx) -> pool.filter { rx.containsMatchIn(GamesRepository.norm(it.name)) }.take(3) }
                .let { chans = chans + it }
        }
        // 3) aprendizado por campeonato (último canal aprendido)
        byId[p.getInt(leagueKey(g), -1)]?.let { chans = chans + it }
        // Nothing found leaves the game unchanged, including any earlier guessed channels.
        if (chans.isEmpty()) return g
        // New channels come before the existing ones, and distinctBy keeps the first copy of each
        // id.
        val merged = (chans + g.channels).distinctBy { it.streamId }.take(6)
        // Vindos da tabela/aprendizado por campeonato ficam marcados como palpite.
        return g.copy(channels = merged, channelsGuess = true)
    }

    /** Lembra que esse jogo passa nesse canal. */
    fun learn(g: Game, ch: LiveStream) {
        // Both keys get the same id, so the league entry always reflects the game learned most
        // recently in that league.
        prefs.edit().putInt(matchKey(g), ch.streamId).putInt(leagueKey(g), ch.streamId).apply()
    }

    fun refreshTable() {
        val base = "https://server.example/ativa".trimEnd('/')
        if (base.isBlank()) return
        val p = prefs
        // The cached body is loaded first, so a table is available even when the download is
        // skipped or fails.
        p.getString("_tabela", null)?.let { table = parse(it) }
        // 86,400,000 ms is 24 hours, so the server is queried at most once per day.
        if (System.currentTimeMillis() - p.getLong("_tabela_at", 0) < 86_400_000L) return
        // Network and I/O errors are swallowed, and the cached table stays in place.
        runCatching {
            SiteHosts.http.newCall(Request.Builder().url("$base/jogos-canais.json").build()).execute().use { resp ->
                if (!resp.isSuccessful) return
                val body = resp.body?.string() ?: return
                val parsed = parse(body)
                // An empty parse keeps the old table, but the body and the timestamp are still
                // saved.
                if (parsed.isNotEmpty()) table = parsed
                p.edit().putString("_tabela", body).putLong("_tabela_at", System.currentTimeMillis()).apply()
            }
        }
    }

    /**
     * Each value is a pipe-separated list of channel names, normalized, with names shorter than 3
     * characters dropped and the rest quoted so they match literally. For example, "ab|canal um"
     * keeps only the normalized "canal um". Non-string values are skipped, malformed JSON gives an
     * empty map, and toMap keeps the last entry for duplicate normalized keys.
     */
    private fun parse(json: String): Map<String, Regex> = runCatching {
        JsonParser.parseString(json).asJsonObject.entrySet().mapNotNull { (key, value) ->
            val canais = runCatching { value.asString }.getOrNull()
                ?.split('|')?.map { GamesRepository.norm(it) }?.filter { it.length >= 3 } ?: return@mapNotNull null
            if (canais.isEmpty() || key.isBlank()) null
            else GamesRepository.norm(key) to Regex(canais.joinToString("|") { Pattern.quote(it) })
        }.toMap()
    }.getOrDefault(emptyMap())
}
