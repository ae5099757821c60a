/*
 * Spoken answers of the assistant, read by the device's own text-to-speech engine. The setting
 * "Respostas faladas do assistente IA" (SettingsStore.aiSpeak) decides when: "voice" only for
 * questions asked by voice, "on" always, "off" never.
 */
package com.up10.iptv.actions

import android.content.Context
import android.speech.tts.TextToSpeech
import app.i18n.Translations
import com.up10.iptv.IptvApp
import java.util.Locale

object AiSpeech {
    private var tts: TextToSpeech? = null
    private var ready = false
    private var waiting: String? = null

    fun shouldSpeak(fromVoice: Boolean): Boolean = when (IptvApp.settings.aiSpeak) {
        "on" -> true
        "off" -> false
        else -> fromVoice
    }

    /** Lê [text]; o motor é criado na primeira fala e a frase espera até ele ficar pronto. */
    fun speak(context: Context, text: String) {
        if (text.isBlank()) return
        val engine = tts
        if (engine != null && ready) {
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ia")
            return
        }
        waiting = text
        if (engine != null) return
        tts = TextToSpeech(context.applicationContext) { status ->
            val t = tts ?: return@TextToSpeech
            ready = status == TextToSpeech.SUCCESS
            if (!ready) return@TextToSpeech
            t.language = when (Translations.defaultLanguage.value) {
                "en" -> Locale.US
                "es" -> Locale("es", "ES")
                else -> Locale("pt", "BR")
            }
            waiting?.let { t.speak(it, TextToSpeech.QUEUE_FLUSH, null, "ia") }
            waiting = null
        }
    }
}
