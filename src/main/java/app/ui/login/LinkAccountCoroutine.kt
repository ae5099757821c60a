/*
 * Reads the current user and pass states as strings, trims both and passes them to
 * ListaSite.vincular, ignoring its result; a null state makes the cast throw first.
 */
package app.ui.login

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.CoroutineScope

internal class LinkAccountCoroutine(
    private val userState: MutableState<String>,
    private val passState: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        ListaSite.vincular((userState.value as String).trim(), (passState.value as String).trim())
    }
}
