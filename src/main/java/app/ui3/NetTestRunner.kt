/*
 * Runs NetTest.run as a suspend block and publishes the outcome into the caller's two state
 * holders.
 */
package app.ui3

import android.content.Context
import androidx.compose.runtime.MutableState
import com.up10.iptv.data.NetTest
import kotlinx.coroutines.CoroutineScope

internal class NetTestRunner(
    private val context: Context,
    private val resultState: MutableState<NetTest.Result?>,
    private val loadingState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Qualquer falha do teste vira resultado nulo; sem resultado, o carregamento termina.
        resultState.value = runCatching { NetTest.run(context) }.getOrNull()
        // The loading flag is cleared here only when no result arrived. On success it is left as
        // it was.
        if (resultState.value == null) {
            loadingState.value = false
        }
    }
}
