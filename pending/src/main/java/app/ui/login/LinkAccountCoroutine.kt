/*
 * Reads the current user and pass states as strings, trims both and passes them to
 * ListaSite.vincular, ignoring its result; a null state makes the cast throw first.
 */
package app.ui.login

import R.i0_2
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.CoroutineScope

internal class LinkAccountCoroutine(
    private val userState: i0_2<Any?>,
    private val passState: i0_2<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        ListaSite.vincular((userState.value as String).trim(), (passState.value as String).trim())
    }
}
