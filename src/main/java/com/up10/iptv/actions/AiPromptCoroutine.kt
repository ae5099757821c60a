/*
 * Builds the AI context payload for a prompt and turns any thrown error into null.
 */
package com.up10.iptv.actions

import kotlinx.coroutines.CoroutineScope

/** Monta o prompt (com o prefixo de contexto, se pedido) e obtém o payload; devolve null em caso de erro. */
suspend fun CoroutineScope.AiPromptCoroutine(
    withContext: Boolean,
    contextPrefix: String?,
    prompt: String
): AiContext.Payload? {
    return try {
        // With context on, prefix and prompt are joined by one space, so "ctx" and "hi" give "ctx
        // hi".
        val full = if (withContext) "${contextPrefix.orEmpty()} $prompt" else prompt
        AiContextBuilder.build(full)
    } catch (_: Throwable) {
        null
    }
}
