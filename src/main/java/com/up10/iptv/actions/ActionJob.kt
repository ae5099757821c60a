/*
 * Delegates resolving an AI action into a CommandResult to AiActionHandler.
 */
package com.up10.iptv.actions

private suspend fun actionJob(action: AiClient.Acao): CommandResult =
    AiActionHandler.resolveAction(action)
