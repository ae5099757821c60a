/*
 * Starts the category and stream requests as two child tasks of the caller's scope and returns
 * both once each has finished.
 */
package com.up10.iptv.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Loads the movie categories and streams concurrently.
internal suspend fun CoroutineScope.movieSectionsParallelLoad(
    repository: IptvRepository,
): Pair<List<Category>, List<VodStream>> {
    val cats = async { repository.vodCategoriesRaw() }
    val items = async { repository.vodStreamsRaw() }
    return Pair(cats.await(), items.await())
}
