/*
 * Builds the per-platform highlight shelves that the UI reads, publishes them through Compose
 * state and caches them per account. load takes the mutex and runs loadAgora, which reads the
 * parental-filtered movie and series sections and tries TMDB Discover matches through tmdbRows,
 * discover and match. It also builds shelves from the provider's categories through categoryRows
 * and platOf. For each platform the TMDB result is kept only with at least MIN items, otherwise
 * the category result replaces it. mix then interleaves the two halves, and non-empty results are
 * reused for TTL_MS unless a refresh is forced.
 */
package com.up10.iptv.data

import androidx.compose.runtime.mutableStateOf
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import java.text.Normalizer

/**
 * Destaques por plataforma de streaming (Netflix, Prime Video, Disney+, Max,
 * Globoplay, Apple TV+, Paramount+).
 *
 * Com chave TMDB, os títulos populares de cada plataforma (Discover) são casados
 * pelo nome com o catálogo do provedor. Se isso render pouco, a prateleira vem
 * das categorias do próprio provedor cujo nome casa com a regex da plataforma
 * (normaliza: sem acento, minúsculas).
 */
object PlatformRows {

    /**
     * Caps each half of a shelf, so an interleaved shelf holds at most 16 items.
     */
    const val POR_TIPO = 8   // até 8 filmes + 8 séries, intercalados
    /**
     * Applied twice: to the TMDB total before falling back, and to the final mixed shelf.
     */
    const val MIN = 4        // abaixo disso a plataforma não vira prateleira

    /**
     * tmdb is sent unchanged as with_watch_providers, and rx is tested against normalized category
     * names. Plat has no equals, so categoryRows compares the shared PLATS instances by identity.
     */
    class Plat(val name: String, val tmdb: String, val rx: Regex)

    /** Id de provedor no TMDB + regex do nome da categoria. */
    private val PLATS = listOf(
        Plat("Netflix", "8", Regex("\\bnetflix\\b")),
        Plat("Prime Video", "119", Regex("\\bprime\\s*video\\b|\\bamazon\\b|\\bprime\\b")),
        Plat("Disney+", "337", Regex("\\bdisney\\b")),
        Plat("Max", "1899|384", Regex("\\bhbo\\s*max\\b|\\bhbo\\b|\\bmax\\b")),
        Plat("Globoplay", "307", Regex("\\bgloboplay\\b|\\bglobo\\s*play\\b")),
        Plat("Apple TV+", "350", Regex("\\bapple\\s*tv\\b|\\bapple\\b")),
        Plat("Paramount+", "531", Regex("\\bparamount\\b")),
    )

    /** Estado observável pela UI. */
    private val rowsState = mutableStateOf<List<PlatformRow>>(emptyList())

    /** Cache por conta (servidor|usuário), válido por 6h. */
    private val porConta = HashMap<String, Pair<Long, List<PlatformRow>>>()
    /**
     * 6 h × 60 min × 60 s × 1000 ms = 21,600,000 ms.
     */
    private const val TTL_MS = 6 * 60 * 60 * 1000L

    @Volatile private var loading = false
    /**
     * Serializes load calls, so porConta and rowsState are only touched by one load at a time.
     */
    private val trava = Mutex()

    /**
     * Reads Compose state, so composables reading it recompose whenever setRows runs.
     */
    val rows: List<PlatformRow> get() = rowsState.value

    /**
     * Qual plataforma uma categoria representa: a primeira cuja regex aparece
     * no nome normalizado.
     */
    private fun platOf(name: String): Plat? {
        // Decomposes with NFD, removes matches of DIACRITICS, and lowercases. "Disney+ Filmes"
        // becomes "disney+ filmes", which matches \bdisney\b.
        val s = Normalizer.normalize(name, Normalizer.Form.NFD)
            .replace(DIACRITICS, "").lowercase()
        // PLATS order decides ties. "HBO Max" matches only Max, and a name holding both "netflix"
        // and "prime" goes to Netflix.
        return PLATS.firstOrNull { it.rx.containsMatchIn(s) }
    }

    private fun ratingOf(raw: String?): Double {
        // Accepts a comma decimal separator, so "7,5" becomes 7.5. Null or unparsable text gives
        // 0.0.
        val v = raw?.replace(',', '.')?.toDoubleOrNull() ?: return 0.0
        // "0" or "11" both sort as 0.0, together with missing ratings.
        return if (v in 0.1..10.0) v else 0.0  // fora de 0.1..10 conta como "sem nota"
    }

    /** Títulos populares de uma plataforma no TMDB Discover (2 páginas). Lança em erro HTTP. */
    private fun discover(apiKey: String, type: String, providers: String): List<List<String>> {
        // Holds one entry per result, and each entry is that result's alternative titles. The
        // order is page 1 then page 2, so the most popular come first.
        val out = mutableListOf<List<String>>()
        for (page in 1..2) {
            val url = "${IptvApp.settings.tmdbUrl}/3/discover/$type".toHttpUrl().newBuilder()
                .addQueryParameter("api_key", apiKey)
                .addQueryParameter("language", "pt-BR")
                .addQueryParameter("watch_region", "BR")
                .addQueryParameter("with_watch_providers", providers)
                .addQueryParameter("sort_by", "popularity.desc")
                .addQueryParameter("page", page.toString())
                .build()
            val http = IptvApp.repository.http
            // The response is closed by use. check throws on a non-2xx code, which aborts both
            // pages, and tmdbRows turns that into an empty list.
            val titles = http.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                check(resp.isSuccessful) { "TMDB HTTP ${resp.code}" }
                val results = JsonParser.parseString(resp.body!!.string())
                    .asJsonObject.getAsJsonArray("results")
                results?.mapNotNull { el ->
                    val o = el.asJsonObject
                    // Treats both an absent field and an explicit JSON null as missing.
                    fun s(name: String): String? = o.get(name)?.takeIf { it !is JsonNull }?.asString
                    // Movies carry title fields and TV results carry name fields, so whichever
                    // exist are kept without duplicates. Results with none are dropped.
                    listOf(s("title"), s("original_title"),
                        s("name"), s("original_name")).filterNotNull().distinct()
                        .ifEmpty { null }
                } ?: emptyList()
            }
            out += titles
        }
        return out
    }

    /** Itens do índice cujo nome normalizado casa com algum título; um por chave. */
    private fun <T> match(titles: List<List<String>>, idx: Map<String, List<T>>, key: (T) -> Any?): List<T> {
        // Keyed by key(item) in insertion order, so the output follows TMDB popularity and repeats
        // are skipped.
        val out = LinkedHashMap<Any?, T>()
        for (alts in titles) {
            // Tries the alternatives in order and uses the first one whose normalized form is in
            // the index. A title group with no hit is skipped.
            val hits = alts.asSequence().mapNotNull { idx[HighlightsRepository.norm(it)] }.firstOrNull()
                ?: continue
            // Several catalog items can share a normalized name, and only the first of that bucket
            // is taken.
            val first = hits.firstOrNull() ?: continue
            val k = key(first)
            if (!out.containsKey(k)) out[k] = first
        }
        return out.values.toList()
    }

    private suspend fun tmdbRows(
        key: String,
        movies: List<VodStream>,
        series: List<SeriesItem>,
    ): Map<String, Pair<List<PlatformItem>, List<PlatformItem>>> = withContext(Dispatchers.IO) {
        // Blank normalized names are removed, so they can never match a TMDB title.
        val mIdx = movies.groupBy { HighlightsRepository.norm(it.name) }.filterKeys { it.isNotBlank() }
        val sIdx = series.groupBy { HighlightsRepository.norm(it.name) }.filterKeys { it.isNotBlank() }
        coroutineScope {
            // Runs one coroutine per platform on the IO dispatcher. Each makes two discover calls,
            // up to four HTTP requests.
            PLATS.map { p ->
                async {
                    // A failure empties only that type for that platform, and the other type and
                    // the other platforms still proceed.
                    val movieTitles = runCatching { discover(key, "movie", p.tmdb) }.getOrDefault(emptyList())
                    val seriesTitles = runCatching { discover(key, "tv", p.tmdb) }.getOrDefault(emptyList())
                    val ms: List<PlatformItem> = match(movieTitles, mIdx) { it.streamId }
                        .take(POR_TIPO).map { PlatformItem.Movie(it) }
                    val ss: List<PlatformItem> = match(seriesTitles, sIdx) { it.seriesId }
                        .take(POR_TIPO).map { PlatformItem.Show(it) }
                    // Keyed by platform name, which loadAgora uses for its lookups.
                    p.name to (ms to ss)
                }
            }.awaitAll().toMap()
        }
    }

    /** Prateleiras pelas categorias do provedor: melhores notas primeiro, sem repetir título. */
    internal fun categoryRows(
        movieCats: List<Pair<String, List<VodStream>>>,
        seriesCats: List<Pair<String, List<SeriesItem>>>,
    ): Map<String, Pair<List<PlatformItem>, List<PlatformItem>>> {
        val out = LinkedHashMap<String, Pair<List<PlatformItem>, List<PlatformItem>>>()
        for (p in PLATS) {
            // Merges every category of this platform, removes duplicate streamIds, and keeps the 8
            // best rated. Ties keep category order because the sort is stable.
            val ms: List<PlatformItem> = movieCats.filter { platOf(it.first) == p }
                .flatMap { it.second }
                .distinctBy { it.streamId }
                .sortedByDescending { ratingOf(it.rating) }
                .take(POR_TIPO)
                .map { PlatformItem.Movie(it) }
            val ss: List<PlatformItem> = seriesCats.filter { platOf(it.first) == p }
                .flatMap { it.second }
                .distinctBy { it.seriesId }
                .sortedByDescending { ratingOf(it.rating) }
                .take(POR_TIPO)
                .map { PlatformItem.Show(it) }
            // Platforms without matching categories get no entry, so loadAgora sees null for them.
            if (ms.isEmpty() && ss.isEmpty()) continue
            out[p.name] = ms to ss
        }
        return out
    }

    /** Intercala filme e série: f1, s1, f2, s2, ... */
    internal fun mix(ms: List<PlatformItem>, ss: List<PlatformItem>): List<PlatformItem> {
        val movies = ms.take(POR_TIPO)
        val shows = ss.take(POR_TIPO)
        val out = ArrayList<PlatformItem>()
        // With 3 movies and 1 show the output is f1, s1, f2, f3, because the shorter list simply
        // runs out.
        for (i in 0 until maxOf(movies.size, shows.size)) {
            out += listOfNotNull(movies.getOrNull(i), shows.getOrNull(i))
        }
        return out
    }

    suspend fun load(forceRefresh: Boolean = false) = trava.withLock { loadAgora(forceRefresh) }

    private suspend fun loadAgora(forceRefresh: Boolean) {
        val cred = IptvApp.repository.credentials
        // The cache key is "server|username", or empty when there are no credentials.
        val acct = cred?.let { "${it.server}|${it.username}" }.orEmpty()
        porConta[acct]?.let { (t, cacheRows) ->
            if (!forceRefresh && System.currentTimeMillis() - t < TTL_MS) {
                // A fresh cache entry is shown without any network or catalog work.
                setRows(cacheRows); return
            }
        }

        loading = true
        try {
            val repo = IptvApp.repository
            // An M3U source in demo mode gets no shelves.
            if (repo.isM3u && Demo.ativo) { setRows(emptyList()); return }

            // A prateleira não pode morrer por causa de uma falha no catálogo ou na classificação.
            val catMovies = runCatching {
                Parental.filter("movie", repo.movieSections()) { it.categoryId }
            }.getOrDefault(emptyList())
            val catSeries = runCatching {
                Parental.filter("series", repo.seriesSections()) { it.categoryId }
            }.getOrDefault(emptyList())
            // A primeira seção serve como catálogo completo; as demais, como categorias.
            val movies = catMovies.firstOrNull()?.items.orEmpty()
            val series = catSeries.firstOrNull()?.items.orEmpty()
            // An empty catalog clears the shelves, and nothing is cached, so the next load tries
            // again.
            if (movies.isEmpty() && series.isEmpty()) { setRows(emptyList()); return }

            val key = "YOUR_TMDB_API_KEY"  // chave da API do TMDB
            // With a blank key the TMDB path is skipped, and any failure in it also yields null,
            // leaving only the category shelves.
            val map = if (key.isNotBlank()) {
                runCatching { tmdbRows(key, movies, series) }.getOrNull()
            } else null

            // Only the sections after the first are treated as categories.
            val porCategoria = categoryRows(
                catMovies.drop(1).map { it.category.name to it.items },
                catSeries.drop(1).map { it.category.name to it.items },
            )

            val built = PLATS.mapNotNull { p ->
                var halves = map?.get(p.name)
                val doCatalogo = porCategoria[p.name]
                // TMDB com poucos casamentos: vale a prateleira das categorias.
                if (halves == null || halves.first.size + halves.second.size < MIN) halves = doCatalogo
                halves?.let { (ms, ss) ->
                    mix(ms, ss).takeIf { it.size >= MIN }?.let { PlatformRow(p.name, it) }
                }
            }
            setRows(built)
            // Only non-empty results are cached, so an empty outcome is retried on every load.
            if (rows.isNotEmpty()) porConta[acct] = System.currentTimeMillis() to rows
        } finally { loading = false }
    }

    private fun setRows(list: List<PlatformRow>) { rowsState.value = list }

}
