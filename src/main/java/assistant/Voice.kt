/*
 * The voice checks the settings screen asks before it shows its voice rows: whether the device
 * has a speech recognizer, inline or the recognizer sheet (VoiceInput, as VoiceController
 * answers it) and whether the hands-free hot-word listening can run
 * (HandsFree; it needs an always-on recognizer, which this build has none of, so it reports none).
 */
package assistant

import android.content.Context

object VoiceInput {
    fun isAvailable(context: Context): Boolean = app.voice.VoiceController.isVoiceAvailable(context)
}

object HandsFree {
    fun isSupported(context: Context): Boolean = false
}

/** Os exemplos de comandos de voz (app.voice.VoiceHelp): dicas gerais e grupos de frases. */
object VoiceCommands {
    val examples: List<String> get() = app.voice.VoiceHelp.examples.map { it as String }
    val sections: List<app.voice.SectionData> get() = app.voice.VoiceHelp.sections.map { it as app.voice.SectionData }
}
