/*
 * Clears the shared loading flag once a refresh has ended.
 */
package com.up10.iptv.data

internal suspend fun endRefresh() {
    ExternalEpg.loading = false
}
