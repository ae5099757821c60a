/*
 * Back in the guide expanded from the split preview (kind 3): the split preview comes back, its
 * list scrolled to the selected channel, with the focus in it.
 */
package app.live

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import app.epg.LiveViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BackPressLambda(
    private val vm: LiveViewModel,
    private val scope: CoroutineScope,
    private val previewExpanded: MutableState<Boolean>,
    private val listState: LazyListState,
    private val focusRequester: FocusRequester,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        previewExpanded.value = false
        val index = vm.channels.indexOfFirst { it.streamId == vm.selectedStream()?.streamId }
        scope.launch {
            runCatching { listState.scrollToItem(index.coerceAtLeast(0)) }
            withFrameNanos { }
            runCatching { focusRequester.requestFocus() }
        }
    }
}
