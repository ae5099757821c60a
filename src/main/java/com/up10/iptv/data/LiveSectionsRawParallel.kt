/*
 * Runs the two raw live fetches at the same time and returns their results as a pair, with
 * categories first.
 */
package com.up10.iptv.data

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Busca categorias e canais de TV EM PARALELO no Xtream.
 *
 * Só roda no caminho Xtream (o de baixo do [loadLiveSectionsRaw]); M3U
 * carrega os dois arrays juntos da lista.
 */
internal suspend fun IptvRepository.loadLiveSectionsRawParallel(): Pair<List<Category>, List<LiveStream>> = coroutineScope {
    val cats = async { api.liveCategories(u, p) }
    val items = async { api.liveStreams(u, p) }
    // Both awaits happen inside coroutineScope, so if either fetch fails, the other is cancelled
    // and the error propagates.
    cats.await() to items.await()
}
