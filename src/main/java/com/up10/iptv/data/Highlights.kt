/*
 * Home highlight models. Highlights: the ranked movies and series HighlightsRepository builds (TMDB
 * trending matched to the catalogue, or the local rating-and-recency ranking), the note telling
 * which, and the recently added lists. PlatformRow: one streaming platform's shelf of PlatformRows,
 * with its items interleaved movie and series.
 */
package com.up10.iptv.data

data class Highlights(
    val movies: List<VodStream>,
    val series: List<SeriesItem>,
    val note: String,
    val recentlyAddedMovies: List<VodStream> = emptyList(),
    val recentlyAddedSeries: List<SeriesItem> = emptyList(),
)

sealed class PlatformItem {
    abstract val name: String
    abstract val image: String?
    abstract val key: String

    data class Movie(val m: VodStream) : PlatformItem() {
        override val name get() = m.name
        override val image get() = m.icon
        override val key get() = "movie:" + m.streamId
    }

    data class Show(val s: SeriesItem) : PlatformItem() {
        override val name get() = s.name
        override val image get() = s.cover
        override val key get() = "series:" + s.seriesId
    }
}

data class PlatformRow(val platform: String, val items: List<PlatformItem>)
