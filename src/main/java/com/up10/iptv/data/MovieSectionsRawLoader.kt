/*
 * Returns raw movie categories and streams, taken from the parsed M3U data for M3U sources or
 * loaded in parallel otherwise.
 */
package com.up10.iptv.data

import kotlinx.coroutines.coroutineScope

internal suspend fun IptvRepository.loadMovieSectionsRaw(): Pair<List<Category>, List<VodStream>> =
    if (isM3u) {
        val p: M3uSource.Parsed = m3u()
        val c: List<Category> = p.vodCats
        val v: List<VodStream> = p.vod
        c to v
    } else {
        coroutineScope { movieSectionsParallelLoad(this@loadMovieSectionsRaw) }
    }
