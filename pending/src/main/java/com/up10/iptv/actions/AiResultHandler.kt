/*
 * Runs a confirmed AI request, clears the pending action so the confirm card closes, publishes the
 * result message, and speaks it when speech is enabled.
 */
package com.up10.iptv.actions

import android.content.Context

/**
 * Suspending entry point for executing an [AiConfirmRequest] on the device.
 *
 * After execution it clears the pending action, updates [AiState.response] with the
 * result message, and optionally speaks it.
 */
suspend fun aiResultHandler(context: Context, request: AiConfirmRequest) {
    val activity = context as? android.app.Activity
    // A non-Activity context yields an empty message, which blanks the response and also skips
    // speech below.
    val msg = if (activity != null) {
        AiActionHandler.executeAction(activity, request)
    } else ""

    AiState.pendingAction.value = null
    AiState.response.value = msg

    val doSpeak = AiSpeaker.resolveSpeakSetting(AiState.enabled.value)
    if (doSpeak && msg.isNotBlank()) AiSpeaker.speak(context, msg)
}
