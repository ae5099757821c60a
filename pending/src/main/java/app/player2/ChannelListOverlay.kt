/*
 * Draws the live-channel browser over the player as stacked layers: a darkening gradient, an
 * optional category column, the channel column with its header, and a bottom hint bar. Every layer
 * uses the same opacity, one minus playerSink's current value, so the overlay becomes fully opaque
 * as playerSink reaches 0. Selection, focus and visibility live in the mutable holders passed in.
 * categoryRows and channelRows receive those holders, and the headers and hint bar read them back.
 * Each recomposition therefore shows whatever state they currently hold.
 */
package app.player2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section
import kotlinx.coroutines.CoroutineScope
import theme.PanelBackground
import theme.TextPrimary
import theme.TextSecondary
import util.formatTime

/**
 * Lists, ids and nextChannelName are fixed vals read on every call, so a changed channel list or
 * current stream needs a new instance; only the MutableState and MutableIntState holders change
 * between recompositions.
 */
class ChannelListOverlay(
    private val playerSink: Animatable<Float, AnimationVector1D>,
    private val categoryVisible: MutableState<Boolean>,
    private val categoryListState: LazyListState,
    private val sections: List<Section<LiveStream>>,
    private val currentStreamId: Int,
    private val scope: CoroutineScope,
    private val channelListState: LazyListState,
    private val selectedCategory: MutableIntState,
    private val categoryFocused: MutableState<Boolean>,
    private val sectionIndex: MutableIntState,
    private val channelIndex: MutableIntState,
    private val channels: List<LiveStream>,
    private val categoryId: Long,
    private val onChannelSelected: Function2<LiveStream, Int, Unit>,
    private val channelFocused: MutableState<Boolean>,
    private val channelSelected: MutableState<Boolean>,
    private val categoryEnabled: MutableState<Boolean>,
    private val channelEnabled: MutableState<Boolean>,
    private val channelNumber: MutableState<String>,
    private val nextChannelName: String?
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val panelHeight = scope.maxHeight
        // Both lists use panelW as top padding and panelHeight minus panelW minus a margin as
        // bottom padding, so even the last row can scroll up to panelW from the top; at 720dp
        // height panelW is 216dp.
        val panelW = panelHeight * 0.3f
        // Reading playerSink.value during composition makes this recompose on every animation
        // frame; a value of 0.25 gives alpha 0.75.
        val panelX = 1.0f - playerSink.value
        // The category panel slides in from the left while it is open.
        val catShift by animateDpAsState(
            if (categoryVisible.value) ChannelIndicator.CategoryPanelWidth else 0.dp,
            label = "catShift"
        )
        // Dark at the left edge and fully transparent from 62% of the width, so video stays
        // visible to the right of the panels.
        Box(
            Modifier.fillMaxSize()
                .graphicsLayer { alpha = panelX }
                .background(
                    Brush.horizontalGradient(
                        0.0f to PanelBackground.copy(alpha = 0.97f),
                        0.32f to PanelBackground.copy(alpha = 0.92f),
                        0.48f to PanelBackground.copy(alpha = 0.55f),
                        0.62f to Color.Transparent
                    )
                )
        )
        // Testing the animated width rather than categoryVisible keeps the panel composed while it
        // slides out; it is removed once catShift reaches 0.
        if (catShift > 0.dp) {
            Box(
                Modifier.offset(x = catShift - ChannelIndicator.CategoryPanelWidth)
                    .width(ChannelIndicator.CategoryPanelWidth)
                    .fillMaxHeight()
                    .graphicsLayer { alpha = panelX }
                    .background(PanelBackground.copy(alpha = 0.96f))
            ) {
                ChannelIndicator.CategoryPanelHeader(panelW, categoryVisible.value)
                // User scrolling is off, so this list moves only when code scrolls
                // categoryListState.
                LazyColumn(
                    state = categoryListState,
                    contentPadding = PaddingValues(
                        top = panelW,
                        bottom = panelHeight - panelW - ChannelIndicator.CategoryListBottomMargin
                    ),
                    userScrollEnabled = false
                ) {
                    categoryRows(
                        sections,
                        currentStreamId,
                        this@ChannelListOverlay.scope,
                        channelListState,
                        selectedCategory,
                        categoryFocused,
                        sectionIndex,
                        categoryVisible,
                        channelIndex
                    )
                }
                ChannelIndicator.NavigationHeader("CATEGORIAS", "▲▼ escolher · OK abrir")
            }
        }
        // Shifting by catShift pushes the channel column right by exactly the visible width of the
        // category panel, so the two never overlap.
        Box(
            Modifier.offset(x = catShift)
                .width(ChannelIndicator.ChannelPanelWidth)
                .fillMaxHeight()
                .graphicsLayer { alpha = panelX }
        ) {
            // Touch scrolling of channels is blocked while the category panel is open.
            LazyColumn(
                state = channelListState,
                contentPadding = PaddingValues(
                    top = panelW,
                    bottom = panelHeight - panelW - ChannelIndicator.ChannelListBottomMargin
                ),
                userScrollEnabled = !categoryVisible.value
            ) {
                channelRows(
                    channels,
                    currentStreamId,
                    categoryId,
                    this@ChannelListOverlay.scope,
                    playerSink,
                    onChannelSelected,
                    channelListState,
                    channelIndex,
                    categoryVisible,
                    channelFocused,
                    channelSelected,
                    categoryEnabled,
                    channelEnabled,
                    sectionIndex
                )
            }
            // An out-of-range sectionIndex gives an empty title instead of throwing.
            val category = sections.getOrNull(sectionIndex.intValue)?.category?.name ?: ""
            val separator = "${channels.size} canais · ▲▼ escolher · OK assistir · ◀ categorias"
            // An empty channelNumber becomes null, so no number badge is shown; "12" becomes "Nº
            // 12".
            val number = channelNumber.value.ifEmpty { null }
            ChannelIndicator.NavigationHeader(
                category,
                separator,
                true,
                if (number != null) "Nº $number" else null,
                formatTime(categoryId)
            )
        }
        // align is a BoxScope extension, so it has to be called inside with(scope) on the layout
        // parameter.
        Row(
            with(scope) { Modifier.align(Alignment.BottomCenter) }
                .padding(24.dp)
                .graphicsLayer { alpha = panelX }
                .clip(RoundedCornerShape(14.dp))
                .background(Color.Black.copy(alpha = 0.45f))
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "OK",
                Modifier.clip(RoundedCornerShape(5.dp))
                    .background(Color.White)
                    .padding(horizontal = 6.dp, vertical = 1.dp),
                color = TextPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            // getOrNull means an out-of-range channelIndex falls to the "continuar neste canal"
            // text, as does pointing at the stream already playing; other names are cut to 28
            // characters.
            val liveStream = channels.getOrNull(channelIndex.intValue)
            Text(
                if (liveStream != null && liveStream.streamId != currentStreamId) {
                    "  trocar para " + liveStream.name.take(28) + "  ·  "
                } else {
                    "  continuar neste canal  ·  "
                },
                color = TextSecondary,
                fontSize = 11.sp,
                maxLines = 1
            )
            Text(
                "VOLTAR",
                Modifier.clip(RoundedCornerShape(5.dp))
                    .background(Color.White)
                    .padding(horizontal = 6.dp, vertical = 1.dp),
                color = TextPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            // Without a next channel name, the hint says the list closes.
            Text(
                nextChannelName?.let { "  continua em " + it.take(28) } ?: "  fecha a lista",
                color = TextSecondary,
                fontSize = 11.sp,
                maxLines = 1
            )
        }
    }
}
