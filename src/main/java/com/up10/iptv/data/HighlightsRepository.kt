/*
 * Builds home-screen highlight lists of movies and series from the catalog that IptvApp's
 * repository provides. load tries a weekly TMDB trending ranking and matches its titles to the
 * catalog through norm, index and match. It falls back to a rating-and-recency ranking when the
 * key is blank, a request fails or fewer than six items match. The result, with recently added
 * lists, goes into Compose state, and loadedAt drives a six-hour cache.
 */
package com.up10.iptv.data

import androidx.compose.runtime.mutableStateOf
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import java.text.Normalizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/** Ranking dos destaques (TMDB) casado com o catálogo, com fallback local. */
object HighlightsRepository {
    /**
     * Read on every load; a blank value skips TMDB and goes straight to localHighlights.
     */
    private val tmdbKey: String get() = "YOUR_TMDB_API_KEY"
    private val tmdbUrl: String get() = IptvApp.settings.tmdbUrl

    /**
     * Wall-clock milliseconds of the last successful load; it stays 0 until data is set.
     */
    private var loadedAt = 0L
    private val dataState = mutableStateOf<Highlights?>(null)
    private val loadingState = mutableStateOf(false)

    val data: Highlights? get() = dataState.value
    val loading: Boolean get() = loadingState.value

    /** Carrega os destaques; reaproveita o resultado por até 6 horas, salvo com [force]. */
    suspend fun load(force: Boolean = false) {
        // A load already running makes later calls return at once; the flag is cleared in finally
        // even when a step throws.
        if (loading) return
        if (!force && data != null && System.currentTimeMillis() - loadedAt < 6 * 60 * 60 * 1000) return
        loadingState.value = true
        try {
            val repo = IptvApp.repository
            // Only the first section is used, and a failing call becomes an empty list instead of
            // aborting the load.
            val movies = runCatching { repo.movieSections() }.getOrNull()?.firstOrNull()?.items.orEmpty()
            val series = runCatching { repo.seriesSections() }.getOrNull()?.firstOrNull()?.items.orEmpty()
            val key = tmdbKey
            val remote = if (key.isBlank()) null
            else runCatching { tmdbHighlights(key, movies, series) }.getOrNull()
            // Remote wins only with at least six matches across both lists; for example, 4 movies
            // and 1 series fall back to the local ranking.
            val highlights = if (remote != null && remote.movies.size + remote.series.size >= 6) remote
            else localHighlights(movies, series)
            // Recém-adicionados (por 'added'/'last_modified'), mais novos primeiro.
            val recentMovies = movies.filter { (it.added?.toLongOrNull() ?: 0) > 0 }
                .sortedByDescending { it.added?.toLongOrNull() ?: 0 }.take(25)
            // Missing, non-numeric or zero timestamps are dropped before the 25 newest are taken.
            val recentSeries = series.filter { (it.lastModified?.toLongOrNull() ?: 0) > 0 }
                .sortedByDescending { it.lastModified?.toLongOrNull() ?: 0 }.take(25)
            dataState.value = highlights.copy(recentlyAddedMovies = recentMovies, recentlyAddedSeries = recentSeries)
            loadedAt = System.currentTimeMillis()
        } finally {
            loadingState.value = false
        }
    }

    /** Recarrega os destaques ao abrir o catálogo (respeitando o cache de 6 horas). */
    suspend fun refresh() = load()

    // --- casamento de títulos ---

    private val TAGS = Regex("\\[.*?]|\\(.*?\\)")
    private val WORDS =
        Regex("(?i)\\b(4k|fhd|uhd|hd|sd|dublado|legendado|dub|leg|nacional|dual|hdr|h265|1080p|720p)\\b")
    private val YEAR_END = Regex("\\b(19|20)\\d{2}\\s*$")
    private val NON_ALNUM = Regex("[^a-z0-9]+")

    /**
     * Example: "Matrix (1999) [4K] Dublado" loses its bracket groups and the word dublado, giving
     * "matrix". "Duna - 2021" becomes "duna 2021" once punctuation turns into spaces, and then
     * loses its trailing year.
     */
    fun norm(t: String): String = Normalizer.normalize(t, Normalizer.Form.NFD)
        .replace(DIACRITICS, "").lowercase()
        .replace(TAGS, " ").replace(WORDS, " ").replace(NON_ALNUM, " ").trim()
        .replace(YEAR_END, "").trim().replace(Regex("\\s+"), " ")

    data class Trend(val titles: List<String>, val year: String?)

    private suspend fun tmdbHighlights(
        key: String,
        movies: List<VodStream>,
        series: List<SeriesItem>,
    ): Highlights = withContext(Dispatchers.IO) {
        // Both trending fetches run concurrently while the indexes are built; any exception
        // reaches load, whose runCatching turns it into the local fallback.
        coroutineScope {
            val trendingMovies = async { trending(key, "movie") }
            val trendingSeries = async { trending(key, "tv") }
            val movieIndex = index(movies) { it.name }
            val seriesIndex = index(series) { it.name }
            Highlights(
                movies = match(trendingMovies.await(), movieIndex) { it.streamId }.take(30),
                series = match(trendingSeries.await(), seriesIndex) { it.seriesId }.take(30),
                note = "Em alta esta semana (ranking TMDB)",
            )
        }
    }

    /**
     * Fetches pages 1 to 3 one after another with a blocking execute, so it must run off the main
     * thread. A non-2xx page throws through check and discards the earlier pages. Items with none
     * of the four title fields are skipped.
     */
    fun trending(key: String, type: String): List<Trend> {
        val out = ArrayList<Trend>()
        for (page in 1..3) {
            val url = "$tmdbUrl/3/trending/$type/week"
                .toHttpUrl().newBuilder()
                .addQueryParameter("api_key", key)
                .addQueryParameter("language", "pt-BR")
                .addQueryParameter("page", page.toString())
                .build()
            val response = IptvApp.repository.http
                .newCall(Request.Builder().url(url).build()).execute()
            response.use {
                check(it.isSuccessful) { "TMDB HTTP ${it.code}" }
                val results = JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonArray("results")
                out += results?.mapNotNull { item ->
                    val obj = item.asJsonObject
                    val titles = listOf(
                        obj.string("title"), obj.string("original_title"),
                        obj.string("name"), obj.string("original_name"),
                    ).filterNotNull()
                    if (titles.isEmpty()) null else Trend(
                        titles,
                        (obj.string("release_date") ?: obj.string("first_air_date"))?.take(4),
                    )
                }.orEmpty()
            }
        }
        return out
    }

    /**
     * Treats an absent key and an explicit JSON null the same.
     */
    private fun JsonObject.string(key: String): String? =
        get(key)?.takeIf { it !is JsonNull }?.asString

    /**
     * Items whose name normalizes to blank, such as a name made only of tags, can never be
     * matched.
     */
    fun <T> index(list: List<T>, title: (T) -> String): Map<String, List<T>> =
        list.groupBy { norm(title(it)) }.filterKeys { it.isNotBlank() }

    fun <T> match(
        trends: List<Trend>,
        index: Map<String, List<T>>,
        idOf: (T) -> Any,
    ): List<T> {
        // Keyed by catalog id, so an item hit by several trends appears once, at its
        // highest-ranked trend's position.
        val out = LinkedHashMap<Any, T>()
        for (tr in trends) {
            // Primeiro título da tendência que existe no catálogo.
            val key = tr.titles.asSequence().mapNotNull { index[norm(it)] }.firstOrNull() ?: continue
            // When several catalog items share a normalized title, only the first in catalog order
            // is used.
            val item = key.firstOrNull() ?: continue
            val id = idOf(item)
            if (!out.containsKey(id)) out[id] = item
        }
        return out.values.toList()
    }

    /**
     * Destaques derivados do próprio catálogo, sem TMDB: melhor avaliados + mais
     * recentes (por 'added'/'last_modified').
     */
    private fun localHighlights(movies: List<VodStream>, series: List<SeriesItem>): Highlights {
        // Seconds, because added and lastModified are compared as epoch seconds.
        val now = System.currentTimeMillis() / 1000

        // Unparseable ratings and ratings outside 0.1..10 count as 0, so the >= 6 filter drops
        // them.
        fun rating(s: String?) = s?.toDoubleOrNull()?.takeIf { it in 0.1..10.0 } ?: 0.0
        fun recency(added: String?): Double {
            val t = added?.toLongOrNull() ?: return 0.0
            val days = (now - t) / 86400.0
            // The bonus falls linearly from 2 at day 0 to 0 at day 120. Example: an item added 30
            // days ago gets 1.5, so a 7.0 rating scores 8.5.
            return if (days < 0) 0.0 else (2.0 - days / 60.0).coerceAtLeast(0.0)
        }

        val movies0 = movies.filter { rating(it.rating) >= 6 }
            .sortedByDescending { recency(it.added) + rating(it.rating) }.take(30)
        val series0 = series.filter { rating(it.rating) >= 6 }
            .sortedByDescending { recency(it.lastModified) + rating(it.rating) }.take(30)
        return Highlights(
            movies = movies0,
            series = series0,
            note = "Destaques do seu servidor: mais bem avaliados e recentes",
        )
    }
}
