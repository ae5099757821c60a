package com.up10.iptv.data

/** Carrega o cache do disco. */
internal suspend fun ensureCache() = ExternalEpg.loadDisk()
