/*
 * Reports which catalogue a query names. It checks the parentally filtered movies first, then the
 * series. The query and each title pass through the same normalize, slug-replace and
 * whitespace-collapse steps, so they compare in the same form.
 */
package app.voice

import com.up10.iptv.IptvApp
import com.up10.iptv.data.Parental
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.TitleClean
import com.up10.iptv.data.VodStream
import kotlin.coroutines.cancellation.CancellationException

object TitleTypeDetector {

    fun titleMatches(query: String, title: String): Boolean {
        val clean = SpokenCommandParser.normalize(TitleClean.display(title))
            .replace(CommandRouter.nonSlugRegex, " ")
            .replace(CommandRouter.whitespaceRegex, " ").trim()
        // A title matches when it equals the query or contains it as whole words. For example,
        // "dark knight" matches "the dark knight rises" because padding both sides with spaces
        // prevents matches inside a word.
        return clean == query || " $clean ".contains(" $query ")
    }

    /** Returns "movie" or "series" for the catalogue the query matches, or null. */
    suspend fun detect(query: String): String? {
        val cleanQuery = SpokenCommandParser.normalize(query)
            .replace(CommandRouter.nonSlugRegex, " ")
            .replace(CommandRouter.whitespaceRegex, " ").trim()
        // Too short or too many words to be a title
        if (cleanQuery.length < 4) return null
        // A query with more than seven spaces has over eight words and is rejected.
        if (cleanQuery.count { it == ' ' } > 7) return null

        // If the movie catalogue fails to load, it counts as empty, so the series check still
        // runs.
        val movies: List<VodStream> = runCatching {
            Parental.filter("movie", IptvApp.repository.movieSections()) { it.name }
                .flatMap { it.items }
        }.getOrElse { if (it is CancellationException) throw it; emptyList() }
        for (m in movies)
            if (titleMatches(cleanQuery, m.name)) return "movie"

        val series: List<SeriesItem> = runCatching {
            Parental.filter("series", IptvApp.repository.seriesSections()) { it.name }
                .flatMap { it.items }
        }.getOrElse { if (it is CancellationException) throw it; emptyList() }
        for (sr in series)
            if (titleMatches(cleanQuery, sr.name)) return "series"
        return null
    }
}
