/*
 * The search screen's voice search (its microphone button): opens the system's speech recognizer
 * in Portuguese.
 */
package com.up10.iptv.actions

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent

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
