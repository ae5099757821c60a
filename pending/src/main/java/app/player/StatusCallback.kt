/*
 * Handles the result of a queued request, with `kind` choosing both the meaning of `holder` and
 * the action taken. Kinds 0 and 1 treat holder as B_2 queue state. Each logs a non-zero status,
 * clears its own pending field, and re-posts the queue's runnable after 500 ms while the deque
 * still holds entries. Any other kind treats holder as a MediaItem and updates CastManager with
 * the outcome or a Portuguese error message. A holder whose type does not match kind fails the
 * cast.
 */
package app.player

import R1.B_2

import app.player.k_2
import app.player.q_2

import android.os.Handler
import android.util.Log

import app.cast.CastManager
import app.cast.MediaItem

import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.cast.z_2

import java.util.ArrayDeque

class StatusCallback(@JvmField val holder: Any?, @JvmField val kind: Int) {
        fun onQueueResult(result: g4.l_2) {
            return when (kind) {
                0 -> {
                    val channelResult = result as k_2
                    val queue = holder as B_2
                    val status: Status = channelResult.a()
                    val statusCode = status.k
                    // A failed status is only logged; cleanup and rescheduling still run.
                    if (statusCode != 0) {
                        val logger = queue.b as d4.b_2
                        Log.w(logger.a, logger.d("Error fetching queue item ids, statusCode=" + statusCode + ", statusMessage=" + status.l))
                    }
                    // Cleared whether or not the fetch succeeded; kind 1 clears k in the same way.
                    queue.l = null
                    if (!(queue.h as ArrayDeque<*>).isEmpty()) {
                        val handler: Handler = queue.i as z_2
                        val runnable = queue.j as q_2
                        // Removing the runnable first keeps at most one post pending, and each
                        // result restarts the 500 ms delay.
                        handler.removeCallbacks(runnable)
                        handler.postDelayed(runnable, 500L)
                    }
                    Unit
                }
                1 -> {
                    val channelResult = result as k_2
                    val queue = holder as B_2
                    val status: Status = channelResult.a()
                    val statusCode = status.k
                    if (statusCode != 0) {
                        val logger = queue.b as d4.b_2
                        Log.w(logger.a, logger.d("Error fetching queue items, statusCode=" + statusCode + ", statusMessage=" + status.l))
                    }
                    queue.k = null
                    if (!(queue.h as ArrayDeque<*>).isEmpty()) {
                        val handler: Handler = queue.i as z_2
                        val runnable = queue.j as q_2
                        handler.removeCallbacks(runnable)
                        handler.postDelayed(runnable, 500L)
                    }
                    Unit
                }
                else -> {
                    // Any status code at or below zero counts as success.
                    val success = (result as k_2).a().k <= 0
                    val media = holder as MediaItem
                    if (success) {
                        // On success, CastManager is marked busy and given the title and media,
                        // and any earlier error is cleared.
                        CastManager.setBusy(true)
                        CastManager.setStatus(media.title)
                        CastManager.setQueuedMedia(media)
                        CastManager.setError(null)
                    } else {
                        // The message depends on whether the item is a channel; both suggest
                        // screen mirroring.
                        val msg =
                            if (media.isChannel) "A TV não conseguiu abrir este canal (o servidor pode não permitir). Tente \"Espelhar a tela\"."
                            else "A TV não conseguiu abrir este vídeo. Tente \"Espelhar a tela\"."
                        CastManager.setError(msg)
                    }
                }
            }
        }
    }
