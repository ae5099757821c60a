/*
 * Results of the assistant's steps: AiActionHandler.resolveAction answers an action the AI asked
 * for with AiFail (a message for the user) or AiActionConfirm (an AiConfirmRequest for the confirm
 * card, which executeAction later carries out); suggestionMatchJob counts the suggested titles
 * found in the user's catalogue in a SuggestionResult.
 */
package com.up10.iptv.actions

import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

abstract class AiResult

typealias CommandResult = AiResult

data class AiFail(val message: String) : AiResult()

data class AiActionConfirm(val request: AiConfirmRequest) : AiResult()

/**
 * What the confirm card shows ([title], [body] as its detail line) and what executeAction needs:
 * the action, and the channel and programme resolveAction found for it.
 */
data class AiConfirmRequest(
    val action: AiClient.Acao,
    val stream: LiveStream?,
    val program: Program?,
    val title: String,
    val body: String,
    val writeFav: Boolean,
    val needsConfirmation: Boolean = true,
) {
    val detail: String get() = body
}

data class SuggestionResult(
    val movies: List<Pair<VodStream, String>>,
    val series: List<Pair<SeriesItem, String>>,
    val count: Int,
    val titles: List<String>,
)
