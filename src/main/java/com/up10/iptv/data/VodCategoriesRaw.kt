package com.up10.iptv.data

/**
 * Busca as categorias VOD direto da API Xtream, sem tratamento.
 */
internal suspend fun IptvRepository.vodCategoriesRaw(): List<Category> =
    api.vodCategories(u, p)
