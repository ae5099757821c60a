package com.up10.iptv.actions

import androidx.compose.runtime.MutableState

/**
 * Callback that the session gate hands to its screens, bound to the session-valid flag: code 5
 * (the login screen's onLogged) marks the session valid, code 6 (the main screen's logout) marks
 * it invalid, which sends the gate back to the login screen.
 */
class SessionStateAction(
    private val code: Int,
    private val sessionValid: MutableState<Boolean?>,
) : () -> Unit {
    override fun invoke() {
        sessionValid.value = code == 5
    }
}
