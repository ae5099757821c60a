/*
 * Scrolls the list so the selected stream sits near the top and then moves focus to it, doing
 * nothing when sections are empty or the selected stream is not among the visible items.
 */
package app.epg

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

suspend fun scrollToCurrentStream(
    viewModel: LiveViewModel,
    listState: LazyListState,
    focusRequester: FocusRequester
) {
    // Só rola se as sections estiverem preenchidas.
    if (viewModel.sections.value.isEmpty()) return
    val curIdx = viewModel.visibleItems().indexOfFirst {
        it.streamId == viewModel.selectedStream.value?.streamId
    }
    if (curIdx < 0) return
    // Deixa até duas linhas acima do canal atual.
    val target = if (curIdx - 2 >= 0) curIdx - 2 else 0
    // Failures while scrolling or requesting focus are swallowed.
    runCatching { listState.scrollToItem(target) }
    // Espera um frame antes de pedir o foco.
    withFrameNanos { }
    runCatching { focusRequester.requestFocus() }
}
