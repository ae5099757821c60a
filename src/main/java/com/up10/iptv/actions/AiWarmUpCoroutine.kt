/*
 * Suspends while AiCatalog.refreshCatalog runs; the receiver scope is never used.
 */
package com.up10.iptv.actions

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.AiWarmUpCoroutine() {
    AiCatalog.refreshCatalog()
}
