/*
 * Requests series info from api, passing the repository's u and p with the id.
 */
package com.up10.iptv.data

internal suspend fun IptvRepository.seriesInfoFetch(seriesId: Int) =
    api.getSeriesInfo(u, p, seriesId)
