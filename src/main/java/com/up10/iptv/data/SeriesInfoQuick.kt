/*
 * Wraps seriesInfoFetch in quick, with a result type that can be null.
 */
package com.up10.iptv.data

internal suspend fun IptvRepository.seriesInfoQuick(seriesId: Int): SeriesInfoResponse? =
    quick { seriesInfoFetch(seriesId) }
