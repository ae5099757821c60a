/*
 * Coroutine task that waits 350 ms, then asks either the primary or the fallback requester for
 * focus.
 */
package app.epg

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Após um breve atraso, pede foco ao destino escolhido; se falhar, tenta o foco alternativo.
 */
class DelayedSwitchTask(
    private val preferPrimary: Boolean,
    private val primaryFocusRequester: FocusRequester,
    private val fallbackFocusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The pause gives the target time to attach, because requestFocus throws on a requester
        // that is not yet bound to a node.
        delay(350L)
        val result = runCatching {
            if (preferPrimary) primaryFocusRequester.requestFocus() else fallbackFocusRequester.requestFocus()
        }
        // Any exception triggers a second attempt on the fallback; if preferPrimary was false,
        // this retries the same requester.
        if (result.exceptionOrNull() != null) {
            runCatching { fallbackFocusRequester.requestFocus() }
        }
    }
}
