/*
 * Fetches the ESPN soccer scoreboard for one league code for each day from today onward and merges
 * the parsed games. Each day is its own async job on the caller's scope. One semaphore per call
 * limits them to five requests in flight. A failed day becomes an empty list. The last recorded
 * error is rethrown only when every day together yields no games.
 */
package com.up10.iptv.data

import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import okhttp3.Request

/** Dias de uma liga: consulta a ESPN dia a dia, no maximo 5 consultas ao mesmo tempo. */
internal class EspnLeagueDaysBlock(
    val days: Int,
    val code: String,
    val name: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Game> {
        val fmt = SimpleDateFormat("yyyyMMdd", Locale.US)
        val gate = Semaphore(5)
        var lastError: String? = null
        return (0 until days).map { d ->
            scope.async {
                gate.withPermit {
                    // Offset d adds whole 24-hour steps to now, so d = 2 formats the date two days
                    // ahead in the default time zone.
                    val date = synchronized(fmt) { fmt.format(Date(System.currentTimeMillis() + d * 86_400_000L)) }
                    try {
                        val url = "https://site.api.espn.com/apis/site/v2/sports/soccer/" +
                            "$code/scoreboard?dates=$date"
                        val req = Request.Builder()
                        req.url(url)
                        req.header("User-Agent", "Mozilla/5.0")
                        GamesRepository.http.newCall(req.build()).execute().use { r ->
                            if (!r.isSuccessful) error("HTTP ${r.code}")
                            GamesRepository.parseEspn(
                                JsonParser.parseString(r.body!!.string()).asJsonObject,
                                name,
                            )
                        }
                    } catch (e: Throwable) {
                        // Concurrent jobs overwrite this, so whichever failure writes last is the
                        // one reported.
                        lastError = e.message
                        emptyList()
                    }
                }
            }
        }.awaitAll().flatten().also { out ->
            if (out.isEmpty() && lastError != null) {
                // Games from any successful day hide the failures of the other days.
                error(lastError!!)
            }
        }
    }
}
