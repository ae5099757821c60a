/*
 * Builds the sorted list of upcoming league matches, each with the catalogue channels that show
 * it. Fixtures come from espnLeagueDays, or from sportsDbNext when that returns nothing. The
 * filtered live catalogue provides the candidate channels, and their full EPG is loaded once. Each
 * match is then checked against that EPG and against broadcaster data, with a ranked fallback when
 * neither finds a channel.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp

/** Jogos do Brasileirão — da ESPN (fallback: TheSportsDB), com os canais do catálogo que os passam. */
internal suspend fun GamesRepository.refreshBrasileirao(): List<Game> {
    val errors = mutableListOf<String>()
    var jogos = runCatching { espnLeagueDays("bra.1", "Brasileirão Série A", ahead = 15) }
        .onFailure { errors += "ESPN: ${it.message}" }.getOrDefault(emptyList())
    // The second source is asked only when the first gives no games, whether it failed or returned
    // an empty list.
    if (jogos.isEmpty()) {
        jogos = runCatching { sportsDbNext("4351", "Brasileirão Série A") }
            .onFailure { errors += "TheSportsDB: ${it.message}" }.getOrDefault(emptyList())
    }
    // Se nenhum dos dois respondeu, sinalize o erro em vez de parecer "sem jogos"
    if (jogos.isEmpty() && errors.isNotEmpty()) throw IllegalStateException(errors.joinToString(" · "))
    // A catalogue failure gives no channels but does not stop the refresh, so the matches are
    // still returned.
    val live = runCatching { IptvApp.repository.liveSections() }.getOrDefault(emptyList())
    val all = Parental.filter("live", live) { it.categoryId }
        .firstOrNull()?.items.orEmpty()
    val sportsBest = sportsChannels(live, all)
    val brazil = brasileiraoChannels(all)

    // Todos os canais oferecidos (Brasileirão primeiro, depois esporte do melhor → pior), sem
    // repetir e no máximo 90: para eles é carregado o EPG completo.
    val epgMap = loadFullEpg(
        (brazil + sportsBest.sortedByDescending { countChannelGames(it) }).distinctBy { it.streamId }.take(90)
    )
    val nowMs = System.currentTimeMillis()
    // Example: at 15:00 a match that started at 12:30 is kept, and one that started at 11:59 is
    // dropped.
    val unique = jogos
        .filter { it.startMs > nowMs - 3 * 60 * 60_000 }   // descarta jogos que começaram há mais de 3 h
        .distinctBy { it.id }
        .map { game ->
            val pool = (brazil + sportsBest).distinctBy { it.streamId }   // TODOS os canais oferecidos
            val certain = certainChannels(game, pool, epgMap)
                .sortedBy { braRank(it) }   // melhor primeiro
            val broadcasters = broadcastChannels(game, pool)
            // Channels are picked in this order. EPG-confirmed channels come first, then
            // broadcasters, up to 6 in total. Next come broadcasters alone, marked as fallback.
            // Last come up to 4 rank-1 catalogue channels, also marked as fallback.
            val withChannels = if (certain.isNotEmpty()) {
                game.copy(channels = (certain + broadcasters).distinctBy { it.streamId }.take(6))
            } else if (broadcasters.isNotEmpty()) {
                game.copy(channels = broadcasters.take(6), fallback = true)
            } else {
                val top = brazil.filter { braRank(it) == 1 }.take(4)
                game.copy(channels = top, fallback = true)   // sem certeza: só os top, marcado
            }
            GameChannels.apply(withChannels, pool)
        }
    return unique.sortedBy { it.startMs }
}
