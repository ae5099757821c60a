/*
 * Orders channels by braRank, lowest first; equal ranks compare as equal.
 */
package com.up10.iptv.data

import kotlin.Comparator

class braRankAscending(private val r: GamesRepository) : Comparator<LiveStream> {
    override fun compare(a: LiveStream, b: LiveStream) = compareValues(r.braRank(a), r.braRank(b))
}
