/*
 * Lays out the portrait guide as a lazy vertical list with one ChannelRowContent row per stream,
 * sized so about seven rows fill the available height. Every row gets the same time window, clock,
 * scroll state and callbacks. As a result, all rows share one time axis and scroll horizontally
 * together.
 */
package app.epg

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

// ===== Portrait (vertical): one row per channel, programs scroll horizontally =====

internal class PortraitGuideContent(
    private val streams: List<LiveStream>,
    private val epgData: LiveViewModel,
    private val windowStartMs: Long,
    private val windowEndMs: Long,
    private val onStreamClick: (LiveStream) -> Unit,
    private val itemPadding: Dp,
    private val density: Density,
    private val nowMs: Long,
    private val channelWidth: Dp,
    private val rowHeight: Dp,
    private val scrollState: MutableFloatState,
    private val dimColor: Color,
    private val onProgramClick: State<(LiveStream, Program) -> Unit>,
) {
    /**
     * Must be called from a BoxWithConstraints, whose maxHeight sets the row height. The 4dp taken
     * off matches the top content padding. Example: 704dp gives (704 − 4) / 7 = 100dp rows, while
     * 340dp gives 48dp, which is raised to 56dp.
     */
    @Composable
    fun renderWithConstraints(scope: BoxWithConstraintsScope) {
        // About seven rows per screen, never lower than 56dp
        val itemHeight = maxOf((scope.maxHeight - 4.dp) / 7, 56.dp)

        LazyColumn(
            modifier = Modifier.fillMaxSize().testTag("portrait-guide"),
            contentPadding = PaddingValues(top = 4.dp, bottom = 16.dp),
        ) {
            // Arguments are positional. itemHeight fills ChannelRowContent's itemPadding, which it
            // uses as the row height. rowHeight fills its channelWidth, used as the logo column
            // width. itemPadding fills its rowHeight, used as the timeline width. channelWidth
            // fills its pastOverlayWidth.
            items(count = streams.size) { index ->
                ChannelRowContent(
                    streams,
                    epgData,
                    itemHeight,
                    windowStartMs,
                    windowEndMs,
                    rowHeight,
                    onStreamClick,
                    itemPadding,
                    scrollState,
                    channelWidth,
                    dimColor,
                    density,
                    nowMs,
                    onProgramClick,
                ).invoke(this, index)
            }
        }
    }
}
