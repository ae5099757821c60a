/*
 * Sorts live streams by ascending GamesRepository.braRank, so lower ranks come first.
 */
package com.up10.iptv.data

/** Ordena canais pelo braRank do GamesRepository. */
class BrasileiraoChannelsComparator : Comparator<LiveStream> {
    override fun compare(a: LiveStream, b: LiveStream): Int {
        return compareValues(GamesRepository.braRank(a), GamesRepository.braRank(b))
    }
}
