/*
 * Emits one guide row per stream, starting that stream's program load when its row enters
 * composition and handing the row a focus requester only when it is the first row or the selected
 * channel.
 */
package app.epg

import com.up10.iptv.data.LiveStream
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester

fun LazyListScope.StreamRow(
    streams: List<LiveStream>,
    viewModel: LiveViewModel,
    startMs: Long,
    endMs: Long,
    timelineScroll: ScrollState,
    firstFocusRequester: FocusRequester?,
    selectedFocusRequester: FocusRequester,
    enabled: Boolean,
    onExit: () -> Unit,
    onStreamAction: (LiveStream, Int) -> Unit
) {
    itemsIndexed(streams) { index, stream ->
        LaunchedEffect(stream.streamId) {
            viewModel.loadPrograms(stream)
        }
        // O primeiro item usa o FocusRequester inicial; o canal selecionado usa o seu.
        val focusRequester = if (index == 0 && firstFocusRequester != null) {
            firstFocusRequester
        } else if (stream.streamId == viewModel.selectedStream.value?.streamId) {
            selectedFocusRequester
        } else {
            null
        }
        ChannelGuideRow(
            viewModel,
            stream,
            index + 1,
            startMs,
            endMs,
            timelineScroll,
            focusRequester,
            enabled,
            onExit,
            onStreamAction
        )
    }
}
