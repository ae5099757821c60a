/*
 * Builds today's game list from custom, ESPN and EPG sources, attaches channels from the
 * parentally allowed sports pool, then sorts it. Custom and ESPN loads run concurrently while
 * sections, the pool and the EPG are prepared. The pool is stored and the channel table refreshed
 * before any game is matched. Each source failure becomes an empty list instead of aborting the
 * load.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/** Monta a lista de jogos de hoje considerando acessos (Parental.filter). */
internal class GamesLoadBlock {
    suspend operator fun invoke(scope: CoroutineScope): List<Game> {
        // Prepara a EPG local ANTES do loadEpg.
        try { ExternalEpg.ensure() } catch (e: Throwable) { }
        val custom = scope.async { try { GamesRepository.loadCustom() } catch (e: Throwable) { emptyList() } }
        val espn = scope.async { try { GamesRepository.loadEspn() } catch (e: Throwable) { emptyList() } }
        val sections = try { IptvApp.repository.liveSections() } catch (e: Throwable) { emptyList() }
        val allowed = Parental.filter(
            "live",
            sections,
        ) { it.categoryId }
        val pool = GamesRepository.sportsChannels(
            sections,
            allowed.firstOrNull()?.items ?: emptyList(),
        )
        GamesRepository.setSportsPool(pool)
        try { GameChannels.refreshTable() } catch (e: Throwable) { }
        val epg = GamesRepository.loadEpg(pool)
        // Prioridade: custom, depois ESPN, depois EPG; jogo repetido (same) fica de fora.
        val merged = ArrayList<Game>()
        // Custom games precede ESPN ones in the sum, so on a duplicate the custom version is kept.
        for (g in custom.await() + espn.await()) {
            if (merged.none { GamesRepository.same(it, g) }) merged.add(g)
        }
        for (g in GamesRepository.epgGames(epg)) {
            if (merged.none { GamesRepository.same(it, g) }) merged.add(g)
        }
        // So entram jogos de hoje ou que estao ao vivo agora.
        val today = GamesRepository.dayKey(System.currentTimeMillis())
        // A game still live from an earlier day is kept.
        val base = merged.filter { GamesRepository.dayKey(it.startMs) == today || it.live }
        val matched = base.map { game ->
            val certain = GamesRepository.certainChannels(game, pool, epg)
            val broadcasters = GamesRepository.broadcastChannels(game, pool)
            // Sem streamId repetido, no maximo 6 canais.
            val candidates = (game.channels + certain + broadcasters)
                .distinctBy { it.streamId }.take(6)
            val found = GameChannels.apply(
                game.copy(
                    channels = candidates,
                    // Chute puro: o jogo nao trazia canais nem ha canal certo, so candidatos.
                    channelsGuess = game.channels.isEmpty() && certain.isEmpty() &&
                        candidates.isNotEmpty(),
                ),
                pool,
            )
            found
        }
        // Live games sort first, then pre-game, then the rest. Within each, confirmed channels
        // beat guessed ones, which beat none, then earlier start wins. For example, a live guessed
        // game sorts ahead of a pre-game confirmed one.
        val cmp = compareBy<Game>({ if (it.live) 0 else if (it.state == "pre") 1 else 2 },
            { if (it.channels.isEmpty()) 2 else if (it.channelsGuess) 1 else 0 })
            .thenBy { it.startMs }
        return matched.sortedWith(cmp)
    }
}
