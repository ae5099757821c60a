/*
 * Builds fight event cards from two sources. One is the events returned by loadUfc. The other is
 * fight programs found in the full EPG of up to 16 catalogue channels whose names match FIGHT_CH.
 * Confirmed events are added first, and findChannels gives them their channels. Each EPG program
 * then either joins an existing card, by equal id or by same() on its matchup, or becomes a new
 * card. Only events from shortly before now up to 30 days ahead are kept. The result is sorted by
 * start time.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp

/** Lutas/UFC: os canais onde passa vêm do EPG (programa de luta no canal). */
internal suspend fun GamesRepository.refreshFights(): List<Game> {
    // Garante o EPG externo; uma falha aqui não impede a busca.
    runCatching { ExternalEpg.ensure() }
    val live = runCatching { IptvApp.repository.liveSections() }.getOrDefault(emptyList())
    val all = Parental.filter("live", live) { it.categoryId }
        .firstOrNull()?.items.orEmpty()
    // Ordem natural do catálogo — quem o provedor lista primeiro recebe o EPG primeiro.
    val fightChannels = all
        .filter { s -> GamesRepository.FIGHT_CH.containsMatchIn(norm(s.name)) && !Parental.looksAdult(s.name) }
        .take(16)
    val ufc = runCatching { loadUfc() }.getOrDefault(emptyList())
    val epgMap = loadFullEpg(fightChannels)
    val nowMs = System.currentTimeMillis()
    // 30 days is 2,592,000,000 ms.
    val horizon = nowMs + 30L * 24 * 3600_000
    val result = mutableListOf<Game>()

    // 1) UFC confirmado — vincula ao canal pelo EPG; sem canal encontrado, usa os canais de
    //    luta do catálogo como fallback.
    for (g in ufc.filter { it.startMs in (nowMs - 4 * 3_600_000)..horizon }) {
        val ch = findChannels(g, fightChannels, epgMap).distinctBy { it.streamId }
        // A card is marked as fallback only when there are fight channels to put on it.
        result += if (ch.isNotEmpty()) g.copy(channels = ch.take(6))
        else g.copy(channels = fightChannels.take(4), fallback = fightChannels.isNotEmpty())
    }

    // 2) Lutas do EPG: cada programa de luta vira um card; o mesmo evento em outro canal
    //    junta os canais no card existente.
    for ((channel, programs) in epgMap) {
        for (p in programs) {
            // Skips programs that have ended (an end exactly at now counts as ended) and programs
            // that start at or after the horizon. Also skips titles matching REPLAY.
            if (p.endMs <= nowMs || p.startMs >= horizon || GamesRepository.REPLAY.containsMatchIn(p.title)) continue
            val isVersus = GamesRepository.VERSUS.containsMatchIn(p.title)
            // Só abre card quando é uma luta (palavra-chave de luta OU um confronto no título).
            if (!isVersus && !GamesRepository.FIGHT.containsMatchIn(p.title)) continue
            val m = GamesRepository.VERSUS.find(p.title)
            // Liga: o que vem antes de ":" no título (2 a 30 caracteres); senão UFC ou Combate.
            val league = p.title.substringBefore(":", "").trim().takeIf { it.length in 2..30 }
                ?: if (Regex("(?i)\\bufc\\b").containsMatchIn(p.title)) "UFC" else "Combate"
            val fight = if (m != null) {
                // Example: a first group of "Live: Main - Silva" becomes "Silva".
                val a = m.groupValues[1].substringAfterLast(":").substringAfterLast("-").trim()
                // Example: "Souza (Brazil) | live" becomes "Souza". It is cut at the first "-",
                // "(" or "|".
                val b = m.groupValues[2].substringBefore("-").substringBefore("(").substringBefore("|").trim()
                Game(
                    id = "luta-${norm(a)}-${norm(b)}-${p.startMs}",
                    league = league,
                    home = Team(a), away = Team(b),
                    startMs = p.startMs, state = if (p.isLive()) "in" else "pre",
                    statusText = if (p.isLive()) "Ao vivo" else "",
                    channels = listOf(channel),
                )
            } else {
                // Sem confronto no título: ainda assim é um card, confirmado pela palavra-chave.
                // Mostra o título como evento, sem inventar confronto.
                Game(
                    id = "luta-${norm(p.title)}-${p.startMs}",
                    league = league,
                    home = Team(p.title.substringAfter(":").trim().ifBlank { p.title }),
                    away = Team(""),
                    startMs = p.startMs, state = if (p.isLive()) "in" else "pre",
                    statusText = if (p.isLive()) "Ao vivo" else "",
                    channels = listOf(channel),
                )
            }
            // Matching by same() happens only when the new card has an opponent, so title-only
            // cards merge only when their ids are equal.
            val idx = result.indexOfFirst { it.id == fight.id || (fight.away.name.isNotBlank() && same(it, fight)) }
            if (idx >= 0) {
                val cur = result[idx]
                // Merging clears fallback, because an EPG program now confirms the channel. The
                // channel list stays capped at 6.
                result[idx] = cur.copy(
                    channels = (cur.channels + channel).distinctBy { it.streamId }.take(6),
                    fallback = false,
                )
            } else result += fight
        }
    }

    // The cap is applied after sorting, so the 120 earliest events are kept.
    return result.sortedBy { it.startMs }.take(120)
}
