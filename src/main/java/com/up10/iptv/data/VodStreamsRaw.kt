package com.up10.iptv.data

/**
 * Busca os streams VOD direto da API Xtream, sem tratamento. Companheira de
 * [vodCategoriesRaw].
 */
internal suspend fun IptvRepository.vodStreamsRaw(): List<VodStream> =
    api.vodStreams(u, p)
