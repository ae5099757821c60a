/*
 * Runs the external guide download and returns whatever ExternalEpg.download returns.
 */
package com.up10.iptv.data

internal suspend fun refreshDownload() = ExternalEpg.download()
