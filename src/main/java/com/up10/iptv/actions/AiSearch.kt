/*
 * The search screen's ways into the assistant and the voice search, in the plain form the search
 * screens need until the AI and voice areas bring theirs: askAssistant is "Perguntar à IA" (the
 * assistant screen is the AI area's; here the question is only kept for it), startVoiceSearch
 * opens the system's speech recognizer in Portuguese.
 */
package com.up10.iptv.actions

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.compose.runtime.mutableStateOf

/** A última pergunta mandada ao assistente pela busca. */
val assistantQuestion = mutableStateOf<String?>(null)

fun askAssistant(query: String) {
    assistantQuestion.value = query
}

fun startVoiceSearch(context: Context, tag: String) {
    runCatching {
        context.startActivity(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "pt-BR")
                .putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale o nome")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
