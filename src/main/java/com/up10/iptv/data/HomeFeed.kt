/*
 * Builds a JSON snapshot of home-screen rows (hero, trending and new movies and series, continue
 * watching) and stores it in the app's private files directory. refresh runs on the IO dispatcher
 * and picks a usedAt stamp. With no credentials or in demo mode it writes an empty disconnected
 * feed. Otherwise it loads highlights under timeouts, filters them through the parental checks,
 * maps them with movieItem, seriesItem and continueItem, and passes the Feed to write. read and
 * previousUsedAt parse the same file back, so usedAt carries over between refreshes that were not
 * triggered by use.
 */
package com.up10.iptv.data

import android.content.Context
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object HomeFeed {
    const val PERMISSION = "com.up10.iptv.permission.HOME_FEED"
    const val FILE = "home_feed.json"
    const val EXTRA_OPEN = "megahome_open"
    /**
     * Written under the "v" key of every serialized feed.
     */
    const val VERSION = 1

    data class Feed(
        val connected: Boolean,
        val usedAt: Long,
        val hero: List<Item> = emptyList(),
        val trendingMovies: List<Item> = emptyList(),
        val trendingSeries: List<Item> = emptyList(),
        val newMovies: List<Item> = emptyList(),
        val newSeries: List<Item> = emptyList(),
        val continueWatching: List<Item> = emptyList(),
        val generatedAt: Long = System.currentTimeMillis(),
    ) {
        /**
         * Keys mirror the fields except continueWatching, which is stored as "continue"; empty
         * lists still become empty arrays, so every key is always present.
         */
        fun toJson(appName: String, pkg: String): String = JSONObject().apply {
            put("v", VERSION)
            put("app", appName)
            put("pkg", pkg)
            put("connected", connected)
            put("usedAt", usedAt)
            put("generatedAt", generatedAt)
            put("hero", array(hero))
            put("trendingMovies", array(trendingMovies))
            put("trendingSeries", array(trendingSeries))
            put("newMovies", array(newMovies))
            put("newSeries", array(newSeries))
            put("continue", array(continueWatching))
        }.toString()

        private fun array(list: List<Item>) = JSONArray().apply { list.forEach { put(it.toJson()) } }
    }

    data class Item(
        val type: String,
        val id: String,
        val title: String,
        val image: String? = null,
        val backdrop: String? = null,
        val year: String? = null,
        val rating: String? = null,
        val genre: String? = null,
        val plot: String? = null,
        val badge: String? = null,
        val progress: Float? = null,
    ) {
        /**
         * Only type, id and title are always written; null optional fields are left out rather
         * than stored as JSON null, and progress is stored as a double.
         */
        fun toJson(): JSONObject = JSONObject().apply {
            put("type", type)
            put("id", id)
            put("title", title)
            image?.let { put("image", it) }
            backdrop?.let { put("backdrop", it) }
            year?.let { put("year", it) }
            rating?.let { put("rating", it) }
            genre?.let { put("genre", it) }
            plot?.let { put("plot", it) }
            badge?.let { put("badge", it) }
            progress?.let { put("progress", it.toDouble()) }
        }
    }

    fun file(ctx: Context) = File(ctx.filesDir, FILE)

    /**
     * Yields 0 when the file is missing, unreadable, not valid JSON or has no usedAt; a null read
     * is parsed as an empty object.
     */
    private fun previousUsedAt(context: Context): Long = runCatching {
        JSONObject(read(context) ?: "{}").optLong("usedAt", 0L)
    }.getOrDefault(0L)

    /**
     * Any I/O error returns null, the same as a missing file.
     */
    fun read(ctx: Context): String? = runCatching {
        file(ctx).takeIf { it.exists() }?.readText()
    }.getOrNull()

    /**
     * Every failure, timeouts included, ends up in the returned Result instead of being thrown.
     * With usedNow false, the stamp from the previous file is kept.
     */
    suspend fun refresh(ctx: Context, usedNow: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val usedAt = if (usedNow) System.currentTimeMillis() else previousUsedAt(ctx)
            val repo = IptvApp.repository
            // The disconnected feed is still written, so stale rows are replaced by empty ones.
            if (repo.credentials == null || Demo.ativo) {
                write(ctx, Feed(connected = false, usedAt = usedAt))
                return@runCatching
            }

            // A timeout here aborts the whole refresh, and the previous file stays untouched.
            withTimeout(15_000) { HighlightsRepository.load() }
            val hs = HighlightsRepository.data
            // Parental filtering happens first, then duplicates by id are dropped, then the list
            // is capped at 20.
            val movies = hs?.movies?.filter { okVod(it) }?.distinctBy { it.streamId }?.take(20).orEmpty()
            val series = hs?.series?.filter { okSeries(it) }?.distinctBy { it.seriesId }?.take(20).orEmpty()

            // Só os primeiros filmes buscam detalhes; uma falha deixa o item sem eles.
            val movieHero = movies.take(4).map { vod ->
                val detail = withTimeoutOrNull(4_000) { runCatching { repo.vodInfo(vod.streamId) }.getOrNull() }
                movieItem(vod, detail)
            }
            // Series already carry backdrop, genre and plot, so no extra request is made for them.
            val seriesHero = series.take(4).map(::seriesItem)
            val cont = ArrayList<Item>()
            // Only the most recent channel is considered, and it is searched for only in the first
            // live section. If it is missing there or looks adult, no live entry is added.
            val lastLive = RecentChannels.INSTANCE.ids.firstOrNull()
            if (lastLive != null) {
                val live = withTimeoutOrNull(4_000) { runCatching { repo.liveSections() }.getOrNull() }
                    ?.firstOrNull()
                    ?.items
                    ?.firstOrNull { it.streamId == lastLive }
                if (live != null && !Parental.looksAdult(live.name)) {
                    cont += Item(
                        type = "live",
                        id = "live:$lastLive",
                        title = clean(live.name),
                        image = live.icon?.takeIf { it.startsWith("http") },
                        badge = "AO VIVO",
                        progress = 1f,
                    )
                }
            }
            // The live entry, if any, stays first. The cap of 12 applies only to library entries,
            // so the list can hold 13 items.
            cont += IptvApp.library.continueList().mapNotNull(::continueItem).distinctBy(Item::id).take(12)

            // Hero alternates up to 8 items: four movies and four series give m1, s1, m2, s2 and
            // so on. trendingMovies reuses the four detailed items, so they keep their backdrop
            // and plot.
            Feed(
                connected = true,
                usedAt = usedAt,
                hero = interleave(movieHero, seriesHero, 8),
                trendingMovies = movieHero + movies.drop(4).map { movieItem(it) },
                trendingSeries = series.map(::seriesItem),
                newMovies = hs?.recentlyAddedMovies?.filter { okVod(it) }?.take(20).orEmpty().map { movieItem(it) },
                newSeries = hs?.recentlyAddedSeries?.filter { okSeries(it) }?.take(20).orEmpty().map { seriesItem(it) },
                continueWatching = cont,
            ).let { write(ctx, it) }
        }
    }

    // Grava num arquivo temporário e renomeia; se a renomeação falhar, copia o conteúdo.
    fun write(ctx: Context, feed: Feed) {
        val final = file(ctx)
        // The temp file sits in the same directory as the target, so the rename stays within one
        // filesystem.
        val tmp = File(final.parentFile, "$FILE.tmp")
        tmp.writeText(feed.toJson("MEGATV PRO", ctx.packageName))
        // When the rename fails, the content is copied over and the temp file removed. Exceptions
        // propagate to the caller.
        if (!tmp.renameTo(final)) {
            final.writeText(tmp.readText())
            tmp.delete()
        }
    }

    /**
     * Details take priority over stream fields. The year comes from the release date, otherwise
     * from a 19xx or 20xx in the name. Genre keeps the first part split on a comma or slash:
     * "Action / Drama" becomes "Action".
     */
    fun movieItem(m: VodStream, info: VodInfo? = null) = Item(
        type = "movie",
        id = "movie:${m.streamId}",
        title = clean(m.name),
        image = m.icon?.takeIf { it.startsWith("http") },
        backdrop = info?.backdrop?.firstOrNull { it.startsWith("http") },
        year = year(info?.releaseDate) ?: year(m.name),
        rating = rating(info?.rating ?: m.rating),
        genre = info?.genre?.split(',', '/')?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() },
        plot = info?.plot?.trim()?.takeIf { it.isNotEmpty() },
    )

    fun seriesItem(s: SeriesItem) = Item(
        type = "series",
        id = "series:${s.seriesId}",
        title = clean(s.name),
        image = s.cover?.takeIf { it.startsWith("http") },
        backdrop = s.backdrop?.firstOrNull { it.startsWith("http") },
        year = year(s.releaseDate) ?: year(s.name),
        rating = rating(s.rating),
        genre = s.genre?.split(',', '/')?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() },
        plot = s.plot?.trim()?.takeIf { it.isNotEmpty() },
    )

    /**
     * A movie gets a minutes-left badge only when the duration is known and more than a minute
     * remains. For example, 5,400,000 − 3,000,000 = 2,400,000 ms gives "40 min". Episodes use the
     * series id and are dropped when seriesId is null; other kinds return null.
     */
    fun continueItem(e: WatchEntry): Item? {
        val progress = e.progress
        return when (e.kind) {
            "movie" -> Item(
                type = "movie",
                id = "movie:${e.id}",
                title = clean(e.title),
                image = e.image,
                badge = e.durationMs.takeIf { it > 0 && it - e.positionMs > 60_000 }
                    ?.let { "${(it - e.positionMs) / 60_000} min" },
                progress = progress,
            )
            "episode" -> e.seriesId?.let {
                Item(
                    type = "episode",
                    id = "series:${it.toInt()}",
                    title = clean(e.seriesName ?: e.title),
                    image = e.seriesCover ?: e.image,
                    badge = e.seasonEpisode,
                    progress = progress,
                )
            }
            else -> null
        }
    }

    /**
     * A movie's category is checked under both the "vod" and the "movie" lock keys.
     */
    private fun okVod(v: VodStream) =
        !Parental.looksAdult(v.name) && !Parental.isLocked("vod", v.categoryId) &&
            !Parental.isLocked("movie", v.categoryId)

    private fun okSeries(s: SeriesItem) =
        !Parental.looksAdult(s.name) && !Parental.isLocked("series", s.categoryId)

    /**
     * Falls back to the raw value if cleaning throws or returns a blank string.
     */
    private fun clean(value: String) = runCatching { TitleClean.display(value) }.getOrDefault(value).ifBlank { value }
    /**
     * Returns the first match, so "Movie (2019) 1080p" gives "2019".
     */
    fun year(value: String?) = value?.let { Regex("(19|20)\\d{2}").find(it)?.value }
    /**
     * Accepts a comma as the decimal mark and keeps only values from 0.1 to 10. It formats with
     * one decimal and a comma, so "8.456" becomes "8,5", and "0" is rejected.
     */
    fun rating(value: String?): String? = value?.replace(',', '.')?.toDoubleOrNull()
        ?.takeIf { it in 0.1..10.0 }
        ?.let { String.format(Locale.US, "%.1f", it).replace('.', ',') }

    /**
     * Takes one item from each list per step, and the longer list's leftovers fill the end: a =
     * [m1, m2, m3], b = [s1] gives m1, s1, m2, m3. The second size check honours odd limits, so
     * limit 3 gives m1, s1, m2.
     */
    fun interleave(a: List<Item>, b: List<Item>, limit: Int): List<Item> = buildList {
        var i = 0
        while (size < limit && (i < a.size || i < b.size)) {
            if (i < a.size) add(a[i])
            if (size < limit && i < b.size) add(b[i])
            i++
        }
    }
}
