/*
 * Groups series into sections by categoryId, then adds a Kids section deduplicated by seriesId,
 * where KidsGuard vets each candidate.
 */
package com.up10.iptv.data

fun IptvRepository.buildSeriesSections(cats: List<Category>, items: List<SeriesItem>): List<Section<SeriesItem>> =
    group(cats, items) { it.categoryId }
        .let { sections ->
            Kids.inject(sections, { it.seriesId }, { Kids.isKidsGenre(it.genre) }) { item, n ->
                KidsGuard.allow("series:${item.seriesId}", item.name, item.genre, item.plot, n)
            }
        }
