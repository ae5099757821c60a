/*
 * Callback that takes an account from ListaSite, clears the loading flag and copies its user and
 * password into the given states. It then resets emptyStateOut to null and hands every state to
 * validateAndLogin with the true flag.
 */
package app.ui.login

import D0.c1_2
import R.h0_2
import R.i0_2
import android.view.View
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import i0.i_2
import i0.o_2
import kotlinx.coroutines.CoroutineScope

internal class LoginAccountHandler(
    private val context: c1_2,
    private val callback: () -> Unit,
    private val prefs: h0_2,
    private val loadingState: i0_2<Any?>,
    private val userStateOut: i0_2<Any?>,
    private val passStateOut: i0_2<Any?>,
    private val emptyStateOut: i0_2<Any?>,
    private val codeStateOut: i0_2<Any?>,
    private val accountStateOut: i0_2<Any?>,
    private val stateOut: i0_2<Any?>,
    private val expiryState: i0_2<Any?>,
    private val linkState: i0_2<Any?>,
    private val activeState: i0_2<Any?>,
    private val testState: i0_2<Any?>,
    private val scope: CoroutineScope,
    private val view: View,
    private val repository: IptvRepository,
    private val navigator: i_2,
    private val handler: o_2,
    private val isTrial: Boolean,
    private val isActive: Boolean,
) : (ListaSite.ContaCodigo) -> Unit {
    /**
     * Not a suspend function, so the states change at once on the calling thread.
     */
    override fun invoke(conta: ListaSite.ContaCodigo) {
        loadingState.value = false
        userStateOut.value = conta.user
        passStateOut.value = conta.pass
        // Nulled before the hand-off; the same holder goes to validateAndLogin as its sixth
        // argument, with stateOut next, so it arrives there cleared.
        emptyStateOut.value = null
        validateAndLogin(context, callback, prefs, codeStateOut, accountStateOut, emptyStateOut, stateOut, expiryState, linkState, activeState, testState, userStateOut, passStateOut, scope, view, repository, navigator, handler, true, isTrial, isActive)
    }
}
