/*
 * Moves the activation status from 0 to 1 after a 700 ms pause and leaves any other value
 * unchanged.
 */
package app.ui.login

import R.h0_2
import R.n0_2

/** Aguarda 700 ms e, se o status de ativação ainda estiver em 0, passa para 1. */
class ActivationDelayCoroutine(private val statusAtivacao: h0_2) {

    suspend fun run() {
        kotlinx.coroutines.delay(700)
        if ((statusAtivacao as n0_2).f() == 0) {
            StateUtils.setIntState(statusAtivacao, 1)
        }
    }
}
