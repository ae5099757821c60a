/*
 * Selects a channel, clears the pending program and the program selection, and after 800 ms makes
 * that channel the preview. This runs only when the visible flag is set and nothing is loading.
 */
package app.epg

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.LiveStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.ui2.LoadingState

internal class DelayedSelection(
    private val viewModel: LiveViewModel,
    private val stream: LiveStream,
    private val visibleState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val vm = viewModel
        val target = stream
        if (visibleState.value && !LoadingState.isLoading()) {
            vm.pendingProgram.value = null
            vm.startSelection(target)
            vm.selectProgram(null)
            // Both checks run once, before this delay, and are not checked again afterwards.
            delay(800L)
            vm.previewState.value = target
        }
    }
}
