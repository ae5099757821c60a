/*
 * Chooses where the live data comes from: a parsed M3U playlist supplies both lists at once, and
 * otherwise the Xtream path fetches them in parallel.
 */
package com.up10.iptv.data

/**
 * Carrega a seção de TV ao vivo como categorias + itens LIVE na ORDEM DO
 * PROVIDER, sem agrupar nem injetar a categoria "Kids".
 */
internal suspend fun IptvRepository.loadLiveSectionsRaw(): Pair<List<Category>, List<LiveStream>> =
    if (isM3u) {
        val p = m3u()
        p.liveCats to p.live
    } else {
        loadLiveSectionsRawParallel()
    }
