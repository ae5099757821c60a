/*
 * Holds app-wide Compose state for the AI search and action flow, which any observing UI can read
 * and change, plus a main-thread scope for launching queries. sendWithTimeout records the query
 * text and hands the work to AiQueryCoroutine on that scope.
 */
package com.up10.iptv.actions

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AiState {
    /** Texto da busca. */
    var query by mutableStateOf("")
    val responseText = mutableStateOf<String?>(null)
    val loading = mutableStateOf(false)
    var error by mutableStateOf(false)
    val videos = mutableStateOf<Any?>(null)
    var lastPayload by mutableStateOf<String?>(null)
    val retryCount = mutableIntStateOf(-1)
    val sessionId = mutableIntStateOf(0)
    val auxText = mutableStateOf("")
    val auxFlag = mutableStateOf(false)
    val selectedVideo = mutableStateOf<Any?>(null)
    val selectedIndex = mutableStateOf<Int?>(null)
    val response = mutableStateOf(emptyList<Any>())
    val pendingQueue = mutableStateOf(emptyList<Any>())
    val responseList = mutableStateOf(emptyList<Any>())
    val fullList = mutableStateOf<Any?>(null)
    val pendingConfirm = mutableStateOf<AiConfirmRequest?>(null)
    val selectedRequest = mutableStateOf<AiConfirmRequest?>(null)

    /**
     * SupervisorJob keeps one failed query from cancelling the others; Main.immediate runs
     * launches on the main thread and starts them at once when already there.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    const val TIMEOUT_MS = 20_000L

    /** Atualiza o texto da busca (exceto quando [series]) e dispara a consulta em segundo plano. */
    fun sendWithTimeout(ctx: Context, q: String, live: Boolean, series: Boolean) {
        // Series queries leave the visible search text unchanged.
        if (!series) query = q
        scope.launch { AiQueryCoroutine(ctx, q, live, series) }
    }
}
