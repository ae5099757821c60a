/*
 * Returns series categories and items, taken from the parsed playlist in M3U mode or fetched from
 * the API otherwise.
 */
package com.up10.iptv.data

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun IptvRepository.loadSeriesSections(): Pair<List<Category>, List<SeriesItem>> =
    if (isM3u) m3u().let { it.seriesCats to it.series }
    else coroutineScope {
        // Both requests run at once; coroutineScope waits for both, and a failure in one cancels
        // the other.
        val cats = async { api.seriesCategories(u, p) }
        val items = async { api.series(u, p) }
        cats.await() to items.await()
    }
