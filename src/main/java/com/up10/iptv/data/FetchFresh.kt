/*
 * Builds an id-keyed map of one date's games by querying each league code's scoreboard in turn and
 * parsing only successful responses.
 */
package com.up10.iptv.data

import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request

/** Fetches each league's ESPN scoreboard in turn; a league that fails contributes no games. */
private suspend fun CoroutineScope.fetchFresh(codes: List<String>, date: String): Map<String, Game> {
    val all = codes.flatMap { code ->
        runCatching {
            val url = "https://site.api.espn.com/apis/site/v2/sports/soccer/$code/scoreboard?dates=$date&lang=pt&region=br"
            GamesRepository.http.newCall(Request.Builder().url(url).build()).execute().use { r ->
                if (!r.isSuccessful) emptyList<Game>() else {
                    val obj = JsonParser.parseString(r.body!!.string()).asJsonObject
                    // An unknown code makes first throw, and runCatching turns that into no games.
                    GamesRepository.parseEspn(obj, GamesRepository.LEAGUES.first { it.first == code }.second)
                }
            }
        }.getOrDefault(emptyList())
    }
    // When two games share an id, only the last one seen is kept.
    return all.associateBy { it.id }
}
