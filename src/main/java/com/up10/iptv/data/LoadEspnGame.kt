/*
 * Fetches one league's ESPN soccer scoreboard for a given date under a semaphore permit and parses
 * it into games.
 */
package com.up10.iptv.data

import com.google.gson.JsonParser
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import okhttp3.Request

internal suspend fun Semaphore.loadEspnGame(code: String, date: String, name: String): List<Game> =
    withPermit {
        val url = "https://site.api.espn.com/apis/site/v2/sports/soccer/$code/scoreboard" +
            "?dates=$date&lang=pt&region=br"
        runCatching {
            // use closes the response; a non-success status, a null body or a parse error all
            // yield an empty list.
            GamesRepository.http.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) emptyList()
                else GamesRepository.parseEspn(JsonParser.parseString(response.body!!.string()).asJsonObject, name)
            }
        }.getOrDefault(emptyList())
    }
