/*
 * Adds one lazy list item per stream, passing its index to streamItem together with a remembered
 * click that plays that stream.
 */
package app.epg

import android.content.Context
import com.up10.iptv.data.LiveStream
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.remember

fun LazyListScope.StreamListItems(
    streams: List<LiveStream>,
    startMs: Long,
    viewModel: LiveViewModel,
    context: Context
) {
    itemsIndexed(streams) { index, stream ->
        val onClick = remember(context, viewModel, stream) {
            {
                viewModel.playStream(context, stream)
            }
        }
        streamItem(viewModel, stream, index, startMs, onClick)
    }
}
