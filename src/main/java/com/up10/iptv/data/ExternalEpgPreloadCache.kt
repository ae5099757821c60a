package com.up10.iptv.data

/** Pré-carrega o cache do disco. */
internal suspend fun preloadCache() = ExternalEpg.loadDisk()
