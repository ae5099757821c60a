/*
 * Coroutine body that requests a free trial from ListaSite and clears the loading flag. On success
 * it fills the user and password states, nulls emptyState, shows a long Toast and passes the
 * states on to validateAndLogin. On failure it only writes resp.erro into the message state.
 */
package app.ui.login

import D0.c1_2
import R.h0_2
import R.i0_2
import android.view.View
import android.widget.Toast
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import i0.i_2
import i0.o_2
import kotlinx.coroutines.CoroutineScope

internal class TesteLoginCoroutine(
    private val context: c1_2,
    private val callback: () -> Unit,
    private val prefs: h0_2,
    private val loadingState: i0_2<Any?>,
    private val userState: i0_2<Any?>,
    private val passState: i0_2<Any?>,
    private val emptyState: i0_2<Any?>,
    private val codeState: i0_2<Any?>,
    private val accountState: i0_2<Any?>,
    private val messageState: i0_2<Any?>,
    private val errorState: i0_2<Any?>,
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
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val resp = ListaSite.teste()
        loadingState.value = false
        if (resp.ok) {
            // A missing username or password field becomes an empty string rather than null, so on
            // success these states always hold text.
            userState.value = resp.str("username") ?: ""
            passState.value = resp.str("password") ?: ""
            emptyState.value = null
            val ate = resp.str("ate")
            // The suffix appears only when the response carries ate; an ate of X gives "Teste
            // grátis liberado até X!".
            Toast.makeText(view.context, "Teste grátis liberado" + (if (ate != null) " até $ate" else "") + "!", 1).show()
            validateAndLogin(context, callback, prefs, codeState, accountState, messageState, errorState, expiryState, linkState, activeState, testState, userState, passState, scope, view, repository, navigator, handler, true, isTrial, isActive)
        } else {
            messageState.value = resp.erro
        }
    }
}
