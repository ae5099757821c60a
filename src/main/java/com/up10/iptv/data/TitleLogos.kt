package com.up10.iptv.data

import android.content.Context
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Logo PNG do título via TMDb (`{tv|movie}/{id}/images`). Cache em memória e em prefs
 * (logo achado não expira; falha fica 7d p/ não hammerar).
 */
object TitleLogos {
    private val http get() = IptvApp.repository.http
    /**
     * Holds the logo URL per cache key, or an empty string once a search found no logo, so later
     * calls skip the network.
     */
    private val mem = ConcurrentHashMap<String, String>()
    /**
     * At most two TMDb lookups run at once; other callers suspend in acquire until one is released
     * in the finally block.
     */
    private val gate = Semaphore(2)
    /**
     * Captures a year from 1900 to 2099 in brackets or parentheses, e.g. "Dune (2021)" yields
     * "2021".
     */
    private val YEAR = Regex("[\\[(]\\s*((19|20)\\d{2})\\s*[\\])]")

    private val key get() = "YOUR_TMDB_API_KEY"

    /**
     * Entries are stored as "url|timestamp", where url may be empty when no logo was found.
     */
    private val prefs get() = IptvApp.instance.getSharedPreferences("title_logos", Context.MODE_PRIVATE)

    /** Sincrono e barato: o logo em cache (sem rede nem nova busca). null se ainda não procurado ou sem logo. */
    fun cached(cacheKey: String): String? =
        (mem[cacheKey] ?: prefs.getString(cacheKey, null)
            ?.substringBefore('|')?.also { mem[cacheKey] = it })
            ?.takeIf { it.isNotEmpty() }

    /** Logo direto do TMDb pra esse título, ou null (sem chave / não achou / erro). */
    suspend fun find(cacheKey: String, name: String, tv: Boolean, year: String? = null): String? {
        mem[cacheKey]?.let { return it.ifEmpty { null } }
        prefs.getString(cacheKey, null)?.let { cached ->
            val ts = cached.substringAfter('|', "0").toLongOrNull() ?: 0L
            val url = cached.substringBefore('|')
            // A found URL is always reused; an empty entry is reused only for 7 days (604,800,000
            // ms), after which the search runs again.
            if (url.isNotEmpty() || System.currentTimeMillis() - ts < 7L * 24 * 3600 * 1000) {
                mem[cacheKey] = url
                return url.ifEmpty { null }
            }
        }
        val k = key
        // With a blank key, nothing is searched or cached.
        if (k.isBlank()) return null

        gate.acquire()
        val result = try {
            // runCatching turns any network or JSON error into a failure, and getOrElse then
            // returns null without caching, so a later call retries.
            withContext(Dispatchers.IO) { runCatching { lookup(k, name, tv, year) } }
        } finally {
            gate.release()
        }.getOrElse { return null }

        // A null result is stored as an empty string, which both find and cached report as null.
        mem[cacheKey] = result ?: ""
        prefs.edit().putString(cacheKey, "${result ?: ""}|${System.currentTimeMillis()}").apply()
        return result
    }

    /** GET simples; erro HTTP ou corpo vazio viram IOException. */
    private fun get(url: String): String =
        http.newCall(Request.Builder().url(url).build()).execute().use { res ->
            if (!res.isSuccessful) throw IOException("TMDB HTTP ${res.code}")
            val body = res.body ?: throw IOException("TMDB sem resposta")
            body.string()
        }

    private fun lookup(k: String, name: String, tv: Boolean, year: String?): String? {
        // Uses the first four characters of an explicit year only if it has at least four;
        // otherwise it falls back to a year inside the name.
        val targetYear = year?.take(4)?.takeIf { it.length == 4 } ?: YEAR.find(name)?.groupValues?.get(1)
        val q = TitleClean.display(name)
        val type = if (tv) "tv" else "movie"
        val searchUrl = "https://api.themoviedb.org/3/search/$type".toHttpUrl().newBuilder()
            .addQueryParameter("api_key", k).addQueryParameter("query", q).addQueryParameter("language", "pt-BR")
            .apply { if (targetYear != null) addQueryParameter(if (tv) "first_air_date_year" else "year", targetYear) }
            .build()
        val results = JsonParser.parseString(get(searchUrl.toString())).asJsonObject.getAsJsonArray("results") ?: return null
        // Only the first search result is used, so the year filter decides which title wins when
        // names are ambiguous.
        val id = results.firstOrNull()?.asJsonObject?.get("id") ?: return null

        val imgUrl = "https://api.themoviedb.org/3/$type/${id.asInt}/images".toHttpUrl().newBuilder()
            .addQueryParameter("api_key", k).addQueryParameter("include_image_language", "pt,en,null").build()
        val logos = JsonParser.parseString(get(imgUrl.toString())).asJsonObject.getAsJsonArray("logos") ?: return null
        // Only PNG logos are kept. A "pt" logo with a vote of 3 beats an "en" logo with a vote of
        // 9, because language is compared before votes.
        val best = logos.map { it.asJsonObject }
            .filter { it.get("file_path")?.asString?.endsWith(".png", ignoreCase = true) == true }
            .sortedWith(compareBy({ l -> // idioma primeiro (pt > en > sem idioma > outros)
                when (l.get("iso_639_1")?.takeIf { !it.isJsonNull }?.asString) {
                    "pt" -> 0; "en" -> 1; null -> 2; else -> 3
                }
            }, { o -> -(o.get("vote_average")?.asDouble ?: 0.0) })) // dentro do idioma, melhor votado
            .firstOrNull() ?: return null
        // Builds the full image URL at width 500 from the relative file_path.
        return "https://image.tmdb.org/t/p/w500" + best.get("file_path").asString
    }
}
