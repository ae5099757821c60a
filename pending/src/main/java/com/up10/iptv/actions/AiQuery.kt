/*
 * Resolves an AI-suggested option off the main thread and routes the outcome into the shared
 * AiState. A failure becomes the response text. An action that needs confirmation becomes the
 * pending action for a confirm card, and any other action runs at once through AiActionHandler.
 */
package com.up10.iptv.actions

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspending entry point for an AI query with a pre-resolved option.
 *
 * Safe to call from any coroutine. The option is resolved on [Dispatchers.Default].
 *
 * @param context Activity context (needed by [AiActionHandler] to run the action).
 * @param option  The AI-suggested action.
 */
suspend fun aiQuery(context: Context, option: AiClient.Opcao) {
    // AiClient.execute runs on the Default dispatcher, and the rest of the function continues in
    // the caller's context.
    val result = withContext(kotlinx.coroutines.Dispatchers.Default) {
        AiClient.execute(option)
    }
    when (result) {
        is AiOptionResult.Fail -> {
            // A blank reason falls back to a generic message, so the response is never left empty
            // on failure.
            AiState.setResponse(result.why.ifBlank { "Não consegui fazer isso." })
        }
        is AiOptionResult.Confirm -> {
            // Action that needs confirmation → show confirm card
            if (result.request.needsConfirmation) {
                AiState.pendingAction.value = result.request
            } else {
                // Otherwise run it right away, but only on an Activity context
                val activity = context as? android.app.Activity
                // With a non-Activity context the immediate action is skipped and the response
                // keeps its previous value.
                if (activity != null) {
                    val msg = AiActionHandler.executeAction(activity, result.request)
                    AiState.response.value = msg
                }
            }
        }
    }
}
