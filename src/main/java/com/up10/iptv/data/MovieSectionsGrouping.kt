/*
 * Groups movie streams into sections by category id, then passes them to Kids.inject keyed by
 * stream id, with KidsGuard.allow deciding each stream.
 */
package com.up10.iptv.data

internal fun IptvRepository.movieSectionsGrouping(
    cats: List<Category>,
    items: List<VodStream>,
): List<Section<VodStream>> =
    Kids.inject(
        group(cats, items) { it.categoryId },
        { it.streamId },
        { false },
    ) { stream, custom ->
        KidsGuard.allow(
            key = "movie:${stream.streamId}",
            title = stream.name,
            category = custom,
        )
    }
