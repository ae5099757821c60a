/*
 * The guide's columns (GuideCatsContent lays them out): CategorySidebar lists the view model's
 * sections, each drawn by SectionRowContent, and opens one on a click (a locked one after its
 * PIN); GuideContent is the programme grid of the open category: a time line of half hours over
 * one ChannelGuideRow per channel (StreamRow), the channel cell on the left and its programmes
 * placed on the time line at 5.2 dp a minute (the channel cell drawn by ChannelItem), each cell drawn by ProgramRowContent (or
 * NoScheduleText when the channel has no programme in the window). All rows share one horizontal
 * ScrollState, attached to the time line; focusing a cell scrolls it into view, and focusing a row
 * selects its channel for the preview (DelayedSelection). FocusRow is the focusable, clickable row
 * every cell is drawn in, handing its focus flag to the content.
 */
package app.epg

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.parental.PinDialog
import app.theme.AppColors
import app.widgets.formatClock
import app.widgets.rememberNowMs
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section
import com.up10.iptv.data.TitleClean
import kotlinx.coroutines.launch

/** Largura de um minuto na grade (a mesma de DayLabelProvider). */
const val GUIDE_DP_PER_MINUTE = 5.2f

/** Largura da coluna dos canais na grade. */
val GuideChannelWidth = 220.dp

/** Início da janela do guia: a meia hora em que [startMs] cai. */
fun guideWindowStart(startMs: Long): Long = startMs - startMs % 1_800_000L

/** Guarda o índice da categoria destacada na barra lateral. */
class SelectedIndexLambda(private val isTv: Boolean, private val selectedIndex: androidx.compose.runtime.MutableIntState) : (Int) -> Unit {
    override fun invoke(index: Int) {
        selectedIndex.intValue = index
    }
}

/** Linha focável e clicável (segurar: [onLongClick]); o conteúdo recebe se ela está com o foco. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FocusRow(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onFocused: () -> Unit = {},
    onKey: (KeyEvent) -> Boolean = { false },
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
    content: @Composable RowScope.(Boolean) -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(9.dp)
    Row(
        modifier
            .clip(shape)
            .background(
                when {
                    focused -> AppColors.accent.copy(alpha = 0.32f)
                    selected -> AppColors.accent.copy(alpha = 0.14f)
                    else -> Color.White.copy(alpha = 0.05f)
                },
            )
            .border(if (focused) 2.dp else 0.dp, if (focused) AppColors.highlight else Color.Transparent, shape)
            .onFocusChanged {
                focused = it.hasFocus
                if (it.hasFocus) onFocused()
            }
            .onKeyEvent { e ->
                if (onKey(e)) return@onKeyEvent true
                val enter = e.key == Key.Enter || e.key == Key.DirectionCenter || e.key == Key.NumPadEnter
                if (enter && e.type == KeyEventType.KeyUp) { onClick(); true } else enter
            }
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .focusable(),
        verticalAlignment = Alignment.CenterVertically,
    ) { content(focused) }
}

/** Uma categoria da barra lateral: ícone (cadeado, favoritos), nome e quantidade de canais. */
class SectionRowContent(
    val selected: Boolean,
    val icon: ImageVector?,
    val section: Section<LiveStream>,
    val hideCount: Boolean,
) {
    @Composable
    operator fun invoke(scope: RowScope, focused: Boolean) {
        val highlighted = selected || focused
        Spacer(Modifier.width(12.dp))
        if (icon != null) {
            Icon(
                icon, null, Modifier.size(15.dp),
                if (icon == Icons.Filled.Favorite) AppColors.accent else if (highlighted) AppColors.accent else AppColors.textMuted,
            )
            Spacer(Modifier.width(8.dp))
        }
        Text(
            TitleClean.category(section.category.name),
            with(scope) { Modifier.weight(1f, true) }.padding(vertical = 11.dp),
            color = if (highlighted) AppColors.highlight else AppColors.textPrimary.copy(alpha = 0.85f),
            fontSize = 13.sp,
            fontWeight = if (highlighted) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        if (!hideCount) {
            Text(
                section.items.size.toString(),
                Modifier.padding(horizontal = 10.dp),
                color = if (highlighted) AppColors.accent.copy(alpha = 0.6f) else AppColors.textMuted,
                fontSize = 11.sp,
            )
        }
    }
}

/** Categorias do guia; uma trancada abre só depois do PIN. */
@Composable
fun CategorySidebar(vm: LiveViewModel, modifier: Modifier, selectedIndex: Int) {
    val pinFor = remember { mutableStateOf<Int?>(null) }
    pinFor.value?.let { index ->
        PinDialog("Categoria bloqueada", onDismiss = { pinFor.value = null }) {
            pinFor.value = null
            vm.selectSection(index)
        }
    }
    LazyColumn(modifier) {
        itemsIndexed(vm.sections()) { index, section ->
            val locked = vm.isSectionLocked(index)
            val icon = when {
                locked -> Icons.Filled.Lock
                section.category.id == "fav" -> Icons.Filled.Favorite
                else -> null
            }
            FocusRow(
                Modifier.fillMaxWidth().padding(vertical = 2.dp),
                selected = index == selectedIndex || index == vm.selectedSectionIndex.intValue,
                onClick = { if (locked) pinFor.value = index else vm.selectSection(index) },
            ) { focused -> SectionRowContent(index == vm.selectedSectionIndex.intValue, icon, section, locked).invoke(this, focused) }
        }
    }
}

/** Grade de programação da categoria aberta. */
@Composable
fun GuideContent(
    vm: LiveViewModel,
    startMs: Long,
    modifier: Modifier,
    focusRequester: FocusRequester,
    touch: Boolean,
    previewFocus: FocusRequester?,
    onSelectedIndex: (Int) -> Unit,
    onProgrammeClick: (Any?, Any?) -> Unit,
) {
    val windowStart = guideWindowStart(startMs)
    val windowEnd = windowStart + GuideState.window.value * 3_600_000L
    val timelineScroll = rememberScrollState()
    val listState = rememberLazyListState()
    val selectedFocus = remember { FocusRequester() }
    val section = vm.selectedSectionIndex.intValue
    LaunchedEffect(section, vm.isLoaded) {
        onSelectedIndex(section)
        // Abre no canal selecionado (com o foco nele), ou no topo se ele não está nesta categoria.
        if (vm.channels.any { it.streamId == vm.selectedStream()?.streamId }) scrollToCurrentStream(vm, listState, selectedFocus)
        else listState.scrollToItem(0)
    }
    Column(modifier) {
        GuideTimeLine(windowStart, windowEnd, timelineScroll)
        LazyColumn(Modifier.weight(1f).testTag("guide-grid"), state = listState) {
            StreamRow(
                vm.channels, vm, windowStart, windowEnd, timelineScroll, focusRequester, selectedFocus, !touch,
                { runCatching { previewFocus?.requestFocus() } },
            ) { stream, index ->
                val programs = guidePrograms(vm, stream, windowStart, windowEnd)
                onProgrammeClick(stream, programs.getOrNull(index))
            }
        }
    }
}

/** Programas do canal que cruzam a janela, em ordem de início. */
fun guidePrograms(vm: LiveViewModel, stream: LiveStream, startMs: Long, endMs: Long) =
    (vm.epgGrids[stream.streamId] ?: emptyList()).filter { it.endMs > startMs && it.startMs < endMs }.sortedBy { it.startMs }

/** Linha do tempo: o dia à esquerda, as meias horas roláveis à direita. */
@Composable
fun GuideTimeLine(startMs: Long, endMs: Long, scroll: ScrollState) {
    val density = LocalDensity.current
    val now = rememberNowMs()
    val dayLabel = remember(startMs, density, scroll) { DayLabelProvider(startMs, density, now, scroll) }
    Row(Modifier.fillMaxWidth().height(30.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            dayLabel(), Modifier.width(GuideChannelWidth).padding(start = 10.dp),
            color = AppColors.accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
        )
        Row(Modifier.weight(1f).horizontalScroll(scroll)) {
            var t = startMs
            while (t < endMs) {
                Text(
                    formatClock(t), Modifier.width((30 * GUIDE_DP_PER_MINUTE).dp).padding(start = 4.dp),
                    color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1,
                )
                t += 1_800_000L
            }
        }
    }
}

/** Uma linha da grade: o canal e os seus programas na linha do tempo. */
@Composable
fun ChannelGuideRow(
    vm: LiveViewModel,
    stream: LiveStream,
    number: Int,
    startMs: Long,
    endMs: Long,
    scroll: ScrollState,
    focusRequester: FocusRequester?,
    enabled: Boolean,
    onExit: () -> Unit,
    onStreamAction: (LiveStream, Int) -> Unit,
) {
    val now = rememberNowMs()
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val programs = guidePrograms(vm, stream, startMs, endMs)
    val selected = vm.selectedStream.value?.streamId == stream.streamId
    val rowFocused = remember { mutableStateOf(false) }
    val viewport = remember { mutableIntStateOf(0) }
    val holding = remember { mutableStateOf(false) }
    val ring = remember { Animatable(0f) }
    if (enabled) LaunchedEffect(rowFocused.value) { DelayedSelection(vm, stream, rowFocused)(this) }
    val totalWidth = ((endMs - startMs) / 60_000f * GUIDE_DP_PER_MINUTE).dp
    // Traz a célula focada para a parte visível da linha do tempo.
    val reveal: (Float, Float) -> Unit = { xDp, wDp ->
        val x = with(density) { xDp.dp.roundToPx() }
        val w = with(density) { wDp.dp.roundToPx() }
        val target = when {
            x < scroll.value -> x
            x + w > scroll.value + viewport.intValue -> minOf(x, x + w - viewport.intValue)
            else -> null
        }
        if (target != null) scope.launch { scroll.animateScrollTo(target) }
    }
    Row(
        Modifier.fillMaxWidth().height(62.dp).padding(vertical = 2.dp).testTag("guide-row")
            .onFocusChanged { rowFocused.value = it.hasFocus },
    ) {
        FocusRow(
            Modifier.width(GuideChannelWidth).fillMaxHeight().padding(end = 4.dp)
                .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier),
            selected = selected,
            onKey = { e -> if (e.key == Key.DirectionLeft && e.type == KeyEventType.KeyDown) { onExit(); false } else false },
            onLongClick = { toggleFavorite(vm, stream) },
            onClick = { onStreamAction(stream, -1) },
        ) { focused ->
            // A marca de favorito fica sempre à vista num favorito; o anel de espera não é usado.
            val favorite = com.up10.iptv.IptvApp.library.isFav(LiveViewModel.favKey(stream))
            ChannelItem(false, stream, number, selected, favorite, GuideState, holding, ring).invoke(this, focused)
        }
        Box(Modifier.weight(1f).fillMaxHeight().clipToBounds().onSizeChanged { viewport.intValue = it.width }) {
            Box(
                Modifier.wrapContentWidth(Alignment.Start, unbounded = true).width(totalWidth).fillMaxHeight()
                    .offset { IntOffset(-scroll.value, 0) },
            ) {
                if (programs.isEmpty()) {
                    val x = with(density) { scroll.value.toDp() }
                    val w = with(density) { viewport.intValue.toDp() }
                    FocusRow(Modifier.offset(x = x).width(w).fillMaxHeight().padding(2.dp), onClick = { onStreamAction(stream, -1) }) { focused ->
                        NoScheduleText(true).invoke(this, focused)
                    }
                }
                programs.forEachIndexed { index, program ->
                    val clampedStart = maxOf(program.startMs, startMs)
                    val xDp = (clampedStart - startMs) / 60_000f * GUIDE_DP_PER_MINUTE
                    val wDp = (minOf(program.endMs, endMs) - clampedStart) / 60_000f * GUIDE_DP_PER_MINUTE
                    FocusRow(
                        Modifier.offset(x = xDp.dp).width(wDp.dp).fillMaxHeight().padding(2.dp),
                        selected = selected && program.isLive(now),
                        onFocused = { reveal(xDp, wDp) },
                        onClick = { onStreamAction(stream, index) },
                    ) { focused ->
                        ProgramRowContent(false, program.isLive(now), program, now, stream, wDp).invoke(this, focused)
                    }
                }
            }
        }
    }
}
