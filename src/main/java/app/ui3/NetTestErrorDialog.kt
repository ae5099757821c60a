/*
 * Builds the error footer: a retry button wrapped in StreamProgramLoader with a shared
 * MutableState, and a close button that calls the caller's callback directly.
 */
package app.ui3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.iptv.home.pillButton

/** Rodapé do erro do teste: "Testar de novo" e "Fechar". */
internal class NetTestErrorDialog(
    private val retryAction: () -> Unit,
    private val closeAction: () -> Unit,
    private val retryHandler: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
    // Keyed on retryAction, so the wrapper is rebuilt only when a different retry callback
    // arrives, not on every recomposition.
    val runTest = remember(retryAction) {
        StreamProgramLoader(retryAction, 21, retryHandler)
    }
    pillButton(
        text = "Testar de novo",
        icon = Dimens.refreshIcon(),
        onClick = runTest,
    )
    pillButton(
        text = "Fechar",
        icon = Icons.Filled.Close,
        primary = true,
        onClick = closeAction,
    )
    }
}
