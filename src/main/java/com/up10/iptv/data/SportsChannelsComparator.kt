/*
 * Orders live streams so those whose normalized name matches a broadcaster pattern, or whose
 * category name matches a sports pattern, come first.
 */
package com.up10.iptv.data

/** Prioriza canais esportivos. */
class SportsChannelsComparator : Comparator<LiveStream> {
    override fun compare(a: LiveStream, b: LiveStream): Int {
        val sa = GamesRepository.BROADCASTER.matches(GamesRepository.norm(a.name)) ||
                GamesRepository.SPORT_CAT.matches(GamesRepository.catNameById[a.categoryId] ?: "")
        val sb = GamesRepository.BROADCASTER.matches(GamesRepository.norm(b.name)) ||
                GamesRepository.SPORT_CAT.matches(GamesRepository.catNameById[b.categoryId] ?: "")
        // Comparing b before a puts true first.
        return compareValues(sb, sa)
    }
}
