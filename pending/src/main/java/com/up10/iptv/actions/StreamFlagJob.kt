/*
 * Forwards the stream type and two flags to player feedback, then returns true once that call
 * completes without throwing.
 */
package com.up10.iptv.actions

import android.content.Context

private suspend fun streamFlagJob(
    context: Context,
    streamStreamType: String,
    streamIndex: Boolean,
    streamLive: Boolean,
): Boolean {
    sendPlayerFeedback(context, streamStreamType, streamIndex, streamLive)
    return true
}
