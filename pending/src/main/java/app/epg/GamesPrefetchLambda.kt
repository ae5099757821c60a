/*
 * Rebuilds a GamesRequest from the view model's snapshot state and hands each new value to
 * prefetchEpgForStream.
 */
package app.epg

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Observa o estado do [LiveViewModel] e reage sempre ao valor mais recente,
 * cancelando o trabalho do valor anterior.
 */
internal class GamesPrefetchLambda(private val viewModel: LiveViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // snapshotFlow emits only when the rebuilt request differs by equality from the previous
        // one, so unchanged state triggers no prefetch.
        snapshotFlow { GamesRequest(viewModel) }.collectLatest { id ->
            viewModel.prefetchEpgForStream(id)
        }
    }
}
