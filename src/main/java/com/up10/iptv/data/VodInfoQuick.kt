/*
 * Fetches VOD details for id through quick, keeping only the info part.
 */
package com.up10.iptv.data

suspend fun IptvRepository.vodInfoQuick(id: Int): VodInfo? =
    quick { api.vodInfo(u, p, id).info }
