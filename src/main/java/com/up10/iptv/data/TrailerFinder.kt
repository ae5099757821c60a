/*
 * Finds up to six YouTube video ids to play as a trailer for a catalog title, best matches first.
 * find cleans the title and returns a cached list for the same title and year at once. Otherwise
 * it gathers ids into an ordered set from several sources: scraped result pages for dubbed and
 * then subtitled trailers, the optional Data API, the server-supplied link, and a generic search.
 * Each step after the first runs only while too few ids have been found. Each search runs inside
 * runCatching, so a failed request or parse skips that source and the later steps still run.
 */
package com.up10.iptv.data

import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import java.util.Locale

/**
 * Acha uma lista de trailers (YouTube videoIds) para reproduzir dentro do app.
 *
 * Caminhos:
 *   1) pageSearch — raspa a página de resultados do YouTube (HTTP puro + parse).
 *   2) apiSearch  — YouTube Data API v3, só usada se houver key.
 *  + URL que o servidor forneceu (do catálogo), tentada como COMPLEMENTO.
 */
object TrailerFinder {
    /**
     * Keyed by the same "<clean title> <year> trailer" string that find builds; only non-empty
     * lists are stored, so a title with no hits is searched again on the next call.
     */
    private val cache = mutableMapOf<String, List<String>>()

    /**
     * Sent only with the result-page scrape; the API request sets no User-Agent.
     */
    private const val UA =
        "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36"

    /**
     * find calls apiSearch only when this is non-blank.
     */
    private const val YT_API_KEY = ""

    /** Limpa o título: tira [..], (..) e tags, pra achar melhor no YouTube. */
    private fun cleanTitle(raw: String): String {
        var t = raw
        // Non-greedy removal of bracketed and parenthesized parts, so "Duna [4K] (2021)" becomes
        // "Duna" plus trailing spaces; inner double spaces are not collapsed.
        t = t.replace(Regex("\\[.*?]|\\(.*?\\)"), "")
        t = t.replace(Regex("(?i)\\b(4k|fhd|hd|uhd|dublado|legendado|dub|leg|nacional|cam|hdr|h265|1080p|720p)\\b"), "")
        // Strips a trailing separator left by earlier removals: "Duna - Dublado" becomes "Duna - "
        // after the tag pass, then "Duna".
        t = t.replace(Regex("[|\\-–:]+\\s*$"), "").trim()
        return t
    }

    /** Extrai o videoId (11 chars) de uma URL/iframe do YouTube, ou aceita o id puro. */
    private fun extractId(url: String?): String? {
        if (url.isNullOrBlank()) return null
        // Takes exactly 11 word characters or hyphens after v=, youtu.be/ or embed/.
        val m = Regex("(?:v=|youtu\\.be/|embed/)([\\w-]{11})").find(url)
        if (m != null) return m.groupValues[1]
        val trimmed = url.trim()
        // A bare id is accepted only when the whole trimmed string is 11 such characters.
        if (trimmed.matches(Regex("[\\w-]{11}"))) return trimmed
        return null
    }

    private fun pageHtml(query: String): String {
        val url = "${IptvApp.settings.trailerSite.trimEnd('/')}/results".toHttpUrl().newBuilder()
            .addQueryParameter("search_query", query)
            .addQueryParameter("hl", "pt-BR")
            .addQueryParameter("gl", "BR")
            .build()
        val req = Request.Builder()
            .url(url)
            .header("User-Agent", UA)
            .header("Accept-Language", "pt-BR,pt;q=0.9")
            .build()
        // Blocking call, so callers must be off the main thread; find runs it on Dispatchers.IO,
        // and use closes the response after the body is read.
        return IptvApp.repository.http.newCall(req).execute().use { it.body!!.string() }
    }

    // Palavras que somam pontos no título do vídeo (PT-BR).
    private val PT_WORDS = listOf(
        "dublad" to 4, "português" to 3, "portugues" to 3, "pt-br" to 3, "ptbr" to 3,
        "legendad" to 2, "trailer" to 1, "oficial" to 1
    )

    // ---- Caminho 1: raspa a página de resultados do YouTube via HTTP ----
    // videoRenderer: grupo 1 = videoId, grupo 2 = título do vídeo
    private val RENDERER = Regex(
        "\"videoRenderer\":\\{\"videoId\":\"([\\w-]{11})\".*?\"title\":\\{\"runs\":\\[\\{\"text\":\"(.*?)\"",
        RegexOption.IGNORE_CASE
    )
    /**
     * Fallback used only when RENDERER matches nothing; it keeps the first six distinct ids in
     * page order, unranked.
     */
    private val VID2 = Regex("\"videoId\":\"([\\w-]{11})\"")

    /** Ids da página ordenados pelo ranking PT-BR (maior pontuação primeiro). */
    private fun pageSearch(query: String): List<String> {
        val html = pageHtml(query)
        // The lazy .*? pairs each videoId with the nearest title text that follows it.
        val ranked = RENDERER.findAll(html)
            .map { m ->
                val text = m.groupValues[2].lowercase(Locale.ROOT)
                // Example: "duna trailer dublado oficial" scores 4+1+1=6, while "dune official
                // trailer" scores 1-2=-1, because "official" does not contain "oficial".
                var score = 0
                for ((word, points) in PT_WORDS) {
                    // Substring test, so "dublad" matches both dublado and dublada.
                    score += if (text.contains(word)) points else 0
                }
                // "official trailer" sem dublado/legendado perde pontos
                score -= if (text.contains("official trailer") && !text.contains("dub") && !text.contains("leg")) 2 else 0
                m.groupValues[1] to score
            }
            .distinctBy { it.first }
            .toList()
        // The sort is stable, so ties keep page order. distinctBy keeps the first score seen for
        // each id.
        if (ranked.isNotEmpty()) return ranked.sortedByDescending { it.second }.map { it.first }.take(6)
        // fallback: qualquer videoId na página
        return VID2.findAll(html).map { it.groupValues[1] }.distinct().take(6).toList()
    }

    // ---- Caminho opcional: YouTube Data API v3 ----
    private fun apiSearch(query: String): List<String> {
        val url = "https://www.googleapis.com/youtube/v3/search".toHttpUrl().newBuilder()
            .addQueryParameter("part", "snippet")
            .addQueryParameter("type", "video")
            .addQueryParameter("videoEmbeddable", "true")
            .addQueryParameter("maxResults", "5")
            .addQueryParameter("relevanceLanguage", "pt")
            .addQueryParameter("q", query)
            .addQueryParameter("key", YT_API_KEY)
            .build()
        val req = Request.Builder().url(url).build()
        // Reads items[].id.videoId, at most five; a response without items yields an empty list.
        return IptvApp.repository.http.newCall(req).execute().use { resp ->
            val items = JsonParser.parseString(resp.body!!.string()).asJsonObject
                .getAsJsonArray("items") ?: return@use emptyList()
            items.mapNotNull { it.asJsonObject.getAsJsonObject("id")?.get("videoId")?.asString }
        }
    }

    /**
     * Devolve uma LISTA de até 6 videoIds (mais confiáveis primeiro), com cache
     * por título/ano. Ordem:
     *   dublado (página) → dublado (API, se houver key) → legendado → id do servidor → busca genérica
     */
    suspend fun find(title: String, year: String?, fromServer: String?): List<String> =
        withContext(Dispatchers.IO) {
            val cleanKey = cleanTitle(title)
            val y = year?.take(4)
            // Example: title "Duna (2021) [4K]" with year "2021-10-21" gives "Duna 2021 trailer".
            val key = "$cleanKey ${y ?: ""} trailer".trim()
            cache[key]?.let { return@withContext it }

            val name = cleanTitle(title)
            val y2 = year?.take(4)
            val base = "$name ${y2 ?: ""}".trim()
            // Insertion order ranks earlier sources first, and the set drops ids that repeat
            // across sources.
            val seen = LinkedHashSet<String>()

            // 1) DUBLADO pt-BR
            runCatching { seen.addAll(pageSearch("$base trailer dublado").take(3)) }
            // API results are added whole, not capped like the page results.
            if (YT_API_KEY.isNotBlank()) {
                runCatching { seen.addAll(apiSearch("$base trailer dublado português")) }
            }

            // 2) legendado pt-BR, depois o link do servidor e por último o genérico
            if (seen.size < 4) runCatching { seen.addAll(pageSearch("$base trailer legendado").take(2)) }
            // The server link counts only when an id parses from it; it is added after the
            // subtitled search.
            val serverIdFallback = extractId(fromServer)
            if (serverIdFallback != null) seen.add(serverIdFallback)
            // The generic query reuses the cache key string.
            if (seen.size < 3) runCatching { seen.addAll(pageSearch(key)) }

            // The final cap of six applies to the merged set; an empty result is returned but not
            // cached.
            seen.toList().take(6).also { if (it.isNotEmpty()) cache[key] = it }
        }
}
