/*
 * Adds one GuideRow per live stream from vm.getGuideRows() to a lazy list. Each row receives the
 * shared time window, scroll state, focus requesters, day label provider and open callback.
 */
package app.epg

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.focus.FocusRequester
import com.up10.iptv.data.LiveStream

class PlatformRowsContent(
  private val vm: LiveViewModel,
  private val startMs: Long,
  private val nowMs: Long,
  private val scrollState: ScrollState,
  private val firstFocus: FocusRequester,
  private val channelFocus: FocusRequester,
  private val isTv: Boolean,
  private val dayLabel: () -> String,
  private val onOpen: (LiveStream, Int) -> Unit
) {
  operator fun invoke(into: LazyListScope) {
    val blocks = vm.getGuideRows()
    // Rows are keyed by streamId so they keep their state when the list reorders. Each streamId
    // must be unique, or the lazy list throws.
    into.items(blocks, key = { it.streamId }) { stream ->
      GuideRow(stream, vm, startMs, nowMs, scrollState, firstFocus, channelFocus, isTv, dayLabel, onOpen)
    }
  }
}
