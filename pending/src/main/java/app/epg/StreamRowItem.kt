/*
 * Renders one live channel entry through LiveChannelItem, with a click that opens the guide for
 * that stream rather than playing it.
 */
package app.epg

import android.content.Context
import com.up10.iptv.data.LiveStream
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.StreamRowItem(
    stream: LiveStream,
    startMs: Long,
    viewModel: LiveViewModel,
    context: Context
) {
    // Remembered so the same click lambda is reused until the context, view model or stream
    // changes.
    val onClick = remember(context, viewModel, stream) {
        {
            viewModel.showGuideFor(context, stream)
        }
    }
    LiveChannelItem(viewModel, stream, startMs, onClick)
}
