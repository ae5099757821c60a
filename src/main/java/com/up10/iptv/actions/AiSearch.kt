/*
 * The assistant's ways in and its last step. askAssistant is search's "Perguntar à IA": it hands
 * the typed text to the assistant screen the way a spoken free question does (VoiceState.session,
 * then the "ai" section). applySearchResults is the end of suggestionMatchJob: it shows what the
 * answer matched in the user's catalogue, the coverage note, and a not-found line when an answer
 * found nothing and asked for no action. AiQueryRunner runs AiState.sendWithTimeout's query.
 */
package com.up10.iptv.actions

import android.content.Context
import app.voice.VoiceState
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

fun askAssistant(query: String) {
    VoiceState.session.value = query to false
    VoiceState.setTranscript("ai")
}

fun applySearchResults(
    state: AiState,
    query: String,
    r: AiClient.Resposta,
    movies: List<Pair<VodStream, String>>,
    series: List<Pair<SeriesItem, String>>,
    channels: List<Pair<LiveStream, String>>,
    note: String?,
    missingNote: String?,
) {
    state.movies = movies
    state.series = series
    state.channels = channels
    state.activeFilter = note
    state.lastFilter = missingNote
    if (movies.isEmpty() && series.isEmpty() && channels.isEmpty() && r.acaoPedida == null) {
        state.error = "Não encontrei \"${query.trim().take(60)}\" na sua lista. Tente outro nome ou pergunte de outro jeito."
    }
}

object AiQueryRunner {
    suspend fun runQuery(context: Context, query: String, live: Boolean, series: Boolean) {
        sendWithTimeout(context, query, fromVoice = live, refine = series)
    }
}
