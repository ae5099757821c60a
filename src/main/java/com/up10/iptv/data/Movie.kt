/*
 * A title as the kids screen lists it: a movie or a cartoon series, with the poster, year and
 * rating it shows, and the catalogue item it plays.
 */
package com.up10.iptv.data

data class Movie(
    val id: String,
    val name: String,
    val poster: String?,
    val year: String?,
    val rating: String?,
    val stream: VodStream? = null,
    val series: SeriesItem? = null,
)
