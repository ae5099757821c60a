/*
 * The guide screen and the pieces around it that the first commit calls through
 * ChannelPlaybackHelper. LiveTvScreen lays the guide out for the device: the portrait guide
 * (PortraitGuideContent) on a phone held upright, GuideScreenContent (preview, categories and
 * programme grid) otherwise, with the split preview on a phone in landscape; a click on a
 * programme still to come opens ProgramDetailSheet with its description. GuidePreview is the
 * preview strip over the guide (LivePreviewContent), streamItem a channel of the split preview's
 * list with the programme on air. playStream opens a channel in the player; syncCurrentStream
 * puts the selected channel into the preview.
 */
@file:JvmName("ChannelPlaybackHelper")

package app.epg

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.format.formatDuration
import app.iptv.home.ChannelLogo
import app.parental.PinDialog
import app.theme.AppColors
import app.ui.GlassDialog
import app.ui.browse.CurrentProgramLoader
import app.ui.components.DialogButton
import app.ui2.LocalScreenConfig
import app.widgets.ProgressLine
import app.widgets.formatClock
import app.widgets.rememberNowMs
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.TitleClean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Tela do guia de programação. */
@Composable
fun LiveTvScreen(vm: LiveViewModel, guideStartMillis: Long, context: Context) {
    val config = LocalScreenConfig.current
    val guideFocus = remember { FocusRequester() }
    val previewFocus = remember { FocusRequester() }
    val playerFocus = remember { FocusRequester() }
    GuideHost(vm) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
        val landscape = maxWidth > maxHeight
        if (config.isCompact && !landscape) {
            PortraitGuide(vm, guideStartMillis, context)
        } else {
            GuideScreenContent(
                vm, config.isCompact, config.isCompact, landscape, guideStartMillis,
                guideFocus, previewFocus, context, playerFocus,
            )
        }
        }
    }
}

/**
 * What every layout of the guide shares: the view model as GuideState's while shown, the preview
 * following the chosen channel, and the description of a programme still to come.
 */
@Composable
fun GuideHost(vm: LiveViewModel, content: @Composable () -> Unit) {
    DisposableEffect(vm) {
        GuideState.model = vm
        onDispose { if (GuideState.model === vm) GuideState.model = null }
    }
    // A prévia acompanha o canal escolhido, sem pressa (PlaylistEmptyCheck chama syncCurrentStream).
    LaunchedEffect(vm.selectedStream.value) {
        delay(800L)
        @Suppress("UNCHECKED_CAST")
        (PlaylistEmptyCheck(vm, null) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    content()
    vm.pendingStream.value?.let { (stream, program) ->
        ProgramDetailSheet(vm, stream, program, rememberNowMs()) { ChannelListLoader2(vm, 1)() }
    }
}

/** Abre o canal no player. */
fun playStream(context: Context, viewModel: LiveViewModel, stream: LiveStream) = viewModel.playStream(context, stream)

/** Põe o canal selecionado na prévia. */
fun syncCurrentStream(viewModel: LiveViewModel) {
    if (viewModel.sections.value.isNotEmpty()) viewModel.previewState.value = viewModel.selectedStream() ?: viewModel.previewStream()
}

/** Faixa da prévia acima do guia. */
@Composable
fun GuidePreview(vm: LiveViewModel, guideStartMillis: Long, sidebarWidth: Dp, context: Context) {
    val now = rememberNowMs()
    val stream = vm.selectedStream.value ?: vm.previewStream()
    // A prévia mostra o programa no ar a partir da grade do canal.
    LaunchedEffect(stream?.streamId) { stream?.let { vm.loadPrograms(it) } }
    val height = if (LocalScreenConfig.current.isCompact) 130.dp else 200.dp
    BoxWithConstraints(Modifier.fillMaxWidth().height(height).padding(start = 12.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)) {
        LivePreviewContent(now, context, stream, vm)
    }
}

/** Detalhes de um programa: horário, descrição e assistir o canal. */
@Composable
fun ProgramDetailSheet(vm: LiveViewModel, stream: LiveStream, program: Program?, nowMs: Long, onDismiss: () -> Unit) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val title = program?.title ?: stream.name
    val time = program?.let {
        val start = formatClock(it.startMs) + "\u2013" + formatClock(it.endMs)
        if (it.startMs > nowMs) "$start \u00b7 em " + formatDuration(it.startMs - nowMs) else start
    }
    GlassDialog(
        onClose = onDismiss,
        title = title,
        icon = Icons.Filled.Event,
        color = AppColors.accent,
        subtitle = listOfNotNull("${stream.num ?: ""} \u00b7 ${stream.name}".trim(), time).joinToString("  \u00b7  "),
        body = {
            val text = program?.description?.trim().orEmpty()
            Text(
                text.ifBlank { "Sem informa\u00e7\u00e3o de programa\u00e7\u00e3o" },
                color = AppColors.textPrimary.copy(alpha = 0.85f), fontSize = 14.sp, lineHeight = 20.sp,
            )
        },
        actions = {
            DialogButton("Assistir canal", Icons.Filled.PlayArrow, primary = true) {
                onDismiss()
                vm.playStream(context, stream)
            }
            DialogButton("Fechar", Icons.Filled.Close) { onDismiss() }
        },
    )
}

/** Um canal da lista da prévia: logo, nome e o programa no ar com o seu progresso. */
@Composable
fun LazyItemScope.streamItem(viewModel: LiveViewModel, stream: LiveStream, index: Int, startMs: Long, onClick: () -> Unit) {
    val now = rememberNowMs()
    val program = produceState<Program?>(null, stream.streamId) { CurrentProgramLoader(stream, now)(this) }.value
    FocusRow(
        Modifier.fillMaxWidth().height(58.dp).padding(horizontal = 12.dp, vertical = 2.dp),
        selected = viewModel.selectedStream.value?.streamId == stream.streamId,
        onFocused = { viewModel.startSelection(stream) },
        onClick = onClick,
    ) { focused ->
        Text(
            (stream.num ?: (index + 1)).toString(), Modifier.width(40.dp).padding(start = 10.dp),
            color = if (focused) AppColors.textPrimary else AppColors.textSecondary, fontSize = 12.sp, maxLines = 1,
        )
        ChannelLogo(stream.icon, stream.name, Modifier.size(46.dp, 30.dp).clip(RoundedCornerShape(8.dp)).background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.08f)))
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(stream.name, color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (program == null) {
                Text("Sem programa\u00e7\u00e3o", color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1)
            } else {
                Text(program.title, color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                ProgressLine(program.progress(now), Modifier.padding(top = 3.dp).fillMaxWidth(), color = AppColors.live)
            }
        }
    }
}

/** Categorias em fichas roláveis (celular); uma trancada abre só depois do PIN. */
@Composable
fun CategoryChips(vm: LiveViewModel) {
    val pinFor = remember { mutableStateOf<Int?>(null) }
    pinFor.value?.let { index ->
        PinDialog("Categoria bloqueada", onDismiss = { pinFor.value = null }) {
            pinFor.value = null
            vm.selectSection(index)
        }
    }
    LazyRow(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        itemsIndexed(vm.sections()) { index, section ->
            val locked = vm.isSectionLocked(index)
            val open = index == vm.selectedSectionIndex.intValue
            FocusRow(
                Modifier.padding(horizontal = 4.dp).height(36.dp),
                selected = open,
                onClick = { if (locked) pinFor.value = index else vm.selectSection(index) },
            ) {
                if (locked) Icon(Icons.Filled.Lock, null, Modifier.padding(start = 10.dp).size(14.dp), AppColors.textMuted)
                Text(
                    TitleClean.category(section.category.name), Modifier.padding(horizontal = 12.dp),
                    color = if (open) AppColors.highlight else AppColors.textSecondary, fontSize = 13.sp, maxLines = 1,
                )
            }
        }
    }
}

/** Guia no celular em pé: categorias em fichas e uma linha por canal com os programas lado a lado. */
@Composable
fun PortraitGuide(vm: LiveViewModel, guideStartMillis: Long, context: Context) {
    val density = LocalDensity.current
    val nowMs = rememberNowMs()
    val windowStart = guideWindowStart(guideStartMillis)
    val windowEnd = windowStart + GuideState.window.value * 3_600_000L
    val timelineWidth = ((windowEnd - windowStart) / 60_000f * 4f).dp
    val pastWidth = ((nowMs - windowStart) / 60_000f * 4f).dp
    val scroll = remember { mutableFloatStateOf(0f) }
    // Sem prévia no celular em pé: um toque abre o canal, ou a descrição de um programa que ainda vai começar.
    val onProgramClick = rememberUpdatedState<(LiveStream, Program) -> Unit> { s, p ->
        if (p.startMs > System.currentTimeMillis()) vm.pendingStream.value = s to p else vm.playStream(context, s)
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(start = 16.dp, top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(app.theme.AppIcons.LiveTv, null, Modifier.size(22.dp), AppColors.accent)
            Text("  Guia de TV", color = AppColors.accent, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        CategoryChips(vm)
        BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
            val maxScroll = with(density) { (timelineWidth - (maxWidth - 72.dp)).toPx() }.coerceAtLeast(0f)
            val drag = rememberDraggableState { delta -> scroll.floatValue = (scroll.floatValue - delta).coerceIn(0f, maxScroll) }
            if (vm.isLoaded && vm.channels.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Nenhum canal encontrado", color = AppColors.textMuted, fontSize = 15.sp)
                }
            } else {
                Box(Modifier.fillMaxSize().draggable(drag, Orientation.Horizontal)) {
                    PortraitGuideContent(
                        vm.channels, vm, windowStart, windowEnd, { vm.playStream(context, it) }, timelineWidth, density, nowMs,
                        pastWidth, 72.dp, scroll, AppColors.live, onProgramClick,
                    ).renderWithConstraints(this@BoxWithConstraints)
                }
            }
        }
    }
}
