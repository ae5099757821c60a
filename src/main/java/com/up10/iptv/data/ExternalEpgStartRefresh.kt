/*
 * Sets the shared loading flag to true before a refresh starts.
 */
package com.up10.iptv.data

/** Marca o início do carregamento. */
internal suspend fun startRefresh() {
    ExternalEpg.loading = true
}
