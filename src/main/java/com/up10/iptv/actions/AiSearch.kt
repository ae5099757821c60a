/*
 * The search screen's way into the assistant, in the plain form the search screens need until the
 * AI area brings its own: askAssistant is "Perguntar à IA" (the assistant screen is the AI area's;
 * here the question is only kept for it).
 */
package com.up10.iptv.actions

import androidx.compose.runtime.mutableStateOf

/** A última pergunta mandada ao assistente pela busca. */
val assistantQuestion = mutableStateOf<String?>(null)

fun askAssistant(query: String) {
    assistantQuestion.value = query
}
