/*
 * Implements the assistant screen's callbacks as one Function1 whose kind picks the branch. Kind 0
 * fills a lazy row, kind 1 starts a question, and any other value prepares cast discovery.
 */
package com.up10.iptv.actions

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import app.cast.CastManager
import app.cast.DlnaClient
import kotlinx.coroutines.launch
import app.player2.PlayerGlobalReset

/* Callbacks of the assistant screen; [kind] selects the case. */
class AiScreenCallbacks(
    val context: Context,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                val lazyRow = p1 as LazyListScope
                val options = filterOptions
                // Adds one item per filter option, keyed by the option itself, then a single
                // trailing action item.
                lazyRow.items(options.size, null, { index -> options[index] }) { index ->
                    AiListContent(context, options[index])
                }
                lazyRow.item { AiActionItem(context) }
                return unit
            }
            1 -> {
                val initialText = p1 as String
                // The query state is set before askAi is called with the same text.
                AiState.setQuery(initialText)
                askAi(AiState, context, initialText, true)
                return unit
            }
            else -> {
                // Restart device discovery when no discovery job is running.
                val job = DlnaClient.cachedDevices
                if (job == null || !job.a()) {
                    DlnaClient.cachedDevices = DlnaClient.scope.launch { DlnaClient.discover(context) }
                }
                // Runs only while callbackAdded is false, and the flag is set before registering.
                // A null router skips registration, but routes are still refreshed.
                if (CastManager.initialize(context) != null && !CastManager.callbackAdded) {
                    CastManager.callbackAdded = true
                    val router = CastManager.mediaRouter
                    if (router != null) {
                        val selector = CastManager.routeSelector
                        router.addCallback(selector!!, CastManager.lock, 1)
                    }
                    CastManager.refreshRoutes()
                }
                // Unlike the other branches, this one returns a new PlayerGlobalReset instead of
                // Unit.
                return PlayerGlobalReset()
            }
        }
    }
}
