/*
 * Applies a pair's second value to targetState only when its first value equals key, and clears
 * VoiceState.listening first. A null pair does nothing.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.voice.VoiceState

private fun selectionApply(pair: Pair<*, *>?, key: String, replace: Boolean, targetState: MutableState<String?>, secondState: MutableState<Boolean>, thirdState: MutableState<Boolean>, fourthState: MutableState<Boolean>) {
    if (pair != null) {
        val pairKey = pair.first as String?
        val pairValue = pair.second as String?
        if (pairKey == key) {
            VoiceState.listening.value = null
            // When replace is set, secondState becomes true; otherwise thirdState goes through
            // h6.k_2.g and fourthState becomes true.
            if (replace) {
                targetState.value = pairValue
                secondState.value = true
            } else {
                targetState.value = pairValue
                h6.k_2.g(thirdState, true)
                fourthState.value = true
            }
        }
    }
}
