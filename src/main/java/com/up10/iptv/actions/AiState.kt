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
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AiState {
    /** Texto da busca. */
    var query by mutableStateOf("")
    val responseText = mutableStateOf<String?>(null)
    var loading by mutableStateOf(false)
    var error by mutableStateOf<String?>(null)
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
    val timeoutMs: Long get() = TIMEOUT_MS

    // Tela do assistente (AiScreen): campo, pergunta, resposta e o que ela achou na lista do usuário.
    var input by mutableStateOf("")
    var question by mutableStateOf<String?>(null)
    var answer by mutableStateOf<AiClient.Resposta?>(null)
    var movies by mutableStateOf<List<Pair<VodStream, String>>>(emptyList())
    var series by mutableStateOf<List<Pair<SeriesItem, String>>>(emptyList())
    var channels by mutableStateOf<List<Pair<LiveStream, String>>>(emptyList())
    var fromVoice by mutableStateOf(false)
    var pendingAction by mutableStateOf<AiConfirmRequest?>(null)
    var doneMessage by mutableStateOf<String?>(null)
    /** Nota de cobertura ("✓ 2 de 3 na sua lista") e os indicados que faltam. */
    var activeFilter by mutableStateOf<String?>(null)
    var pendingFilter by mutableStateOf<String?>(null)
    var lastFilter by mutableStateOf<String?>(null)
    /** Cota do servidor: perguntas restantes (-1 = ainda não sabida), limite e situação. */
    var remaining by mutableIntStateOf(-1)
    var limit by mutableIntStateOf(0)
    var status by mutableStateOf<String?>(null)
    var limitReached by mutableStateOf(false)

    /** Pergunta (ou refina) em segundo plano, com o limite de tempo de sendWithTimeout. */
    fun ask(context: Context, text: String, fromVoice: Boolean = false, refine: Boolean = false) {
        scope.launch { com.up10.iptv.actions.sendWithTimeout(context, text, fromVoice, refine) }
    }

    /** Lê a cota do servidor; sem resposta, o selo continua como estava. */
    suspend fun loadQuota(context: Context) {
        val r = AiService.status() ?: return
        if (r.restantes >= 0) remaining = r.restantes
        if (r.limite > 0) limit = r.limite
        r.situacao?.let { status = it }
    }

    /** Casa a resposta com o catálogo do usuário ([ids]: o que foi enviado no contexto). */
    suspend fun applyResults(resposta: AiClient.Resposta, ids: Set<String>, text: String) {
        suggestionMatchJob(resposta, ids, this, text)
    }

    /** Atualiza o texto da busca (exceto quando [series]) e dispara a consulta em segundo plano. */
    fun sendWithTimeout(ctx: Context, q: String, live: Boolean, series: Boolean) {
        // Series queries leave the visible search text unchanged.
        if (!series) query = q
        scope.launch { AiQueryCoroutine(ctx, q, live, series) }
    }
}
