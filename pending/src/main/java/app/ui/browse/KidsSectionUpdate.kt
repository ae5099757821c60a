/*
 * Reacts to a section entry given as a name and title pair, and acts only on the kids section.
 */
package app.ui.browse

import androidx.compose.runtime.MutableState

/** Se a entrada for a seção "kids", limpa o estado de voz, mostra a seção e seleciona o seu título. */
internal fun kidsSectionUpdate(entry: Pair<String, String>?, visible: MutableState<Boolean>, selected:MutableState<String?>){
    // A null entry, or a first value other than "kids", returns without touching any state.
    val pair = entry?.takeIf { it.first == "kids" } ?: return
    val title = pair.second
    VoiceState.listening.value = null
    visible.value = true
    selected.value = title
}
