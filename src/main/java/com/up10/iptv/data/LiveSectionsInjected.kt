/*
 * Groups live streams into sections by category id. It then passes the sections to Kids.inject,
 * keyed by stream id, along with a name-based kids test and a KidsGuard check for each stream.
 */
package com.up10.iptv.data

/**
 * Agrupa os canais por categoria e injeta a categoria "Kids" se houver
 * canais infantis.
 */
internal fun IptvRepository.liveSectionsInjected(
    cats: List<Category>,
    items: List<LiveStream>,
): List<Section<LiveStream>> {
    val grouped = group(cats, items) { it.categoryId }
    return Kids.inject(
        grouped,
        { it.streamId },
        { Kids.isKidsChannel(it.name) },
        { stream, s -> KidsGuard.allow("live:${stream.streamId}", stream.name, null, null, s, true) },
    )
}
