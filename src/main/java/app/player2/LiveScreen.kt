/*
 * Renders a two-pane live TV chooser driven by remote-control keys. A category sidebar sits on the
 * left, and on the right are the channel rows of the open category, each showing its EPG program
 * on air, that program's progress and the next program. LiveChannelsScreen keeps all state in
 * remembered Compose states and hands them to plain helper functions, which mutate them and scroll
 * the lazy lists through the composition's coroutine scope. Keys are routed by whether the sidebar
 * is open. The PIN, record and options dialogs take focus while shown and give it back to the root
 * box when closed. Confirming a channel fades the screen out before reporting the chosen category
 * and channel indices.
 */
package app.player2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.format.formatDuration
import app.parental.PinDialog
import app.theme.AppColors
import app.widgets.ProgressLine
import app.widgets.PulseDot
import app.widgets.formatClock
import app.widgets.marqueeOverflow
import app.widgets.marqueeWhen
import app.widgets.rememberNowMs
import coil.compose.AsyncImage
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Program
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.Section
import com.up10.iptv.rec.RecStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ---------- Lista de canais: NO AR, A SEGUIR, GRAVAR ----------

val ListItemHeight = 64.dp
/**
 * Height of each sidebar category row and of FocusHighlight, so the highlight box covers exactly
 * one category row.
 */
val IconSize = 48.dp
val PreviewWidth = 430.dp
val PreviewHeight = 240.dp

/**
 * initialCategory becomes both the open category and the sidebar cursor. The channel cursor starts
 * on the row whose streamId equals currentStreamId, or on row 0. onCommit receives the category
 * index and channel index only after the fade-out finishes. onRecord receives the stream confirmed
 * in the record dialog, and onCancel runs on Back while the sidebar is already open.
 */
@Composable
fun LiveChannelsScreen(
    sections: List<Section<LiveStream>>,
    initialCategory: Int,
    currentStreamId: Int,
    onVideoBox: (LiveStream) -> Unit,
    onPreview: (Int, Int) -> Unit,
    onCommit: (Int, Int) -> Unit,
    onRecord: (LiveStream) -> Unit,
    onCancel: () -> Unit,
) {
    // The category whose channels are listed. It is kept apart from focusedCategory, the sidebar
    // cursor, so the user can move through categories without the channel list changing until one
    // is opened.
    val categoryIndex = remember { mutableIntStateOf(initialCategory) }
    // Recomputed on every recomposition, so a new categoryIndex swaps the channel list at once. An
    // index outside sections gives an empty list instead of throwing.
    val items = sections.getOrNull(categoryIndex.intValue)?.items ?: emptyList()
    // Computed only once, from the first composition's items. Later category changes reposition
    // the cursor through selectChannelIndex instead.
    val channelIndex = remember {
        val index = items.indexOfFirst { it.streamId == currentStreamId }
        mutableIntStateOf(if (index < 0) 0 else index)
    }
    val focusedCategory = remember { mutableIntStateOf(initialCategory) }
    // While true, Up, Down, Right and Enter act on the sidebar, and no channel row is drawn as
    // focused.
    val sidebarOpen = remember { mutableStateOf(false) }
    // Categoria bloqueada aguardando o PIN
    val pinCategory = remember { mutableStateOf<Int?>(null) }
    // Set when a commit starts. While true, key events are left unconsumed and Back is not
    // intercepted, so the fade-out cannot be interrupted or started a second time.
    val committing = remember { mutableStateOf(false) }
    // Toggled by the Menu key. While true, Enter opens the options dialog instead of committing,
    // and the header badge reads MENU unless digits are being typed.
    val menuOpen = remember { mutableStateOf(false) }
    val recordStream = remember { mutableStateOf<LiveStream?>(null) }
    val optionsStream = remember { mutableStateOf<LiveStream?>(null) }
    // Runs from 0 to 1 during a commit. The content row is drawn with alpha equal to 1 minus this
    // value, so at 0.25 the screen is 75% opaque.
    val commitProgress = remember { Animatable(0f) }
    // Both lists start scrolled to their cursor so the focused row is visible on the first frame.
    val channelListState = rememberLazyListState(channelIndex.intValue)
    val categoryListState = rememberLazyListState(focusedCategory.intValue)
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // This time value drives the header clock, the live-program lookup, progress bars and
    // remaining-time text in every row.
    val nowMs = rememberNowMs()
    // Numero digitado no controle remoto
    val digits = remember { mutableStateOf("") }
    // Because the effect restarts on every change of the typed digits, they are cleared only after
    // 1500 ms with no new digit. Typing 1 then 2 within that window builds "12"; a digit typed
    // after the pause starts a new number.
    LaunchedEffect(digits.value) {
        if (digits.value.isNotEmpty()) {
            delay(1500)
            digits.value = ""
        }
    }
    // The root box must hold focus for its onKeyEvent to receive remote keys at all.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Searches every section, not only the open one, so the subtitle names the playing channel
    // even while another category is shown. A stream found nowhere gives null, which becomes an
    // empty subtitle.
    val currentName = remember(sections, currentStreamId) {
        sections.firstNotNullOfOrNull { section ->
            section.items.firstOrNull { it.streamId == currentStreamId }
        }?.name
    }

    // Local copy, so onSuccess still holds the category index that asked for the PIN after
    // pinCategory is cleared.
    val pinIndex = pinCategory.value
    if (pinIndex != null) {
        // Shown only while a locked category waits for its PIN. Dismissing just returns focus
        // without opening the category, while success opens it exactly as an unlocked one would be
        // opened.
        PinDialog(
            title = "Categoria bloqueada",
            onDismiss = {
                pinCategory.value = null
                focusRequester.requestFocus()
            },
            onSuccess = {
                pinCategory.value = null
                selectChannelIndex(sections, scope, categoryIndex, sidebarOpen, currentStreamId, channelIndex, channelListState, pinIndex)
                focusRequester.requestFocus()
            },
        )
    }

    val recordTarget = recordStream.value
    if (recordTarget != null) {
        // Starts as null and is then filled with the target stream's programs, so until they
        // arrive the dialog shows only the channel name. Keying on streamId reloads the programs
        // if the target changes.
        val programs by produceState<List<Program>?>(null, recordTarget.streamId) {
            value = IptvApp.repository.epg(recordTarget.streamId)
        }
        // Clearing recordStream removes the dialog from composition. Focus must go back to the
        // root box or remote keys would no longer reach the list.
        val closeRecord: () -> Unit = {
            recordStream.value = null
            focusRequester.requestFocus()
        }
        val dialogFocus = remember { FocusRequester() }
        // Runs when the dialog enters composition and moves focus onto the record action, so a
        // single Enter on the remote triggers it.
        LaunchedEffect(Unit) { dialogFocus.requestFocus() }
        Dialog(onDismissRequest = closeRecord) {
            Column(
                Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(AppColors.background)
                    .padding(16.dp)
            ) {
                Text(recordTarget.name, color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                // The current program's title appears only when one of the loaded programs is live
                // at nowMs.
                programs?.firstOrNull { it.isLive(nowMs) }?.let { program ->
                    Text(program.title, color = AppColors.textSecondary, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
                Text(
                    "\u23fa Gravar",
                    Modifier
                        .padding(top = 12.dp)
                        .focusRequester(dialogFocus)
                        .clickable {
                            // Recording also leaves menu mode before closing the dialog, so the
                            // next Enter commits again.
                            onRecord(recordTarget)
                            menuOpen.value = false
                            closeRecord()
                        },
                    color = AppColors.danger,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }

    // This dialog is opened by Enter while menu mode is on. Its only action closes it and leaves
    // menu mode.
    val optionsTarget = optionsStream.value
    if (optionsTarget != null) {
        val closeOptions: () -> Unit = {
            optionsStream.value = null
            focusRequester.requestFocus()
        }
        val dialogFocus = remember { FocusRequester() }
        LaunchedEffect(Unit) { dialogFocus.requestFocus() }
        Dialog(onDismissRequest = closeOptions) {
            Column(
                Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(AppColors.background)
                    .padding(16.dp)
            ) {
                Text(optionsTarget.name, color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text(
                    "Fechar",
                    Modifier
                        .padding(top = 12.dp)
                        .focusRequester(dialogFocus)
                        .clickable {
                            menuOpen.value = false
                            closeOptions()
                        },
                    color = AppColors.textSecondary,
                    fontSize = 14.sp,
                )
            }
        }
    }

    // Back first leaves menu mode, then opens the sidebar from the channel list, and only from the
    // open sidebar calls onCancel. For example, with the menu open and the sidebar closed, three
    // Back presses close the menu, open the sidebar and then cancel.
    BackHandler(enabled = !committing.value) {
        when {
            menuOpen.value -> menuOpen.value = false
            !sidebarOpen.value -> sidebarOpen.value = true
            else -> onCancel()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { event ->
                when {
                    // Only KeyDown is handled, so each press acts once. During a commit the
                    // handler returns false, leaving the event unconsumed.
                    event.type != KeyEventType.KeyDown || committing.value -> false
                    sidebarOpen.value -> when (event.key) {
                        Key.DirectionUp -> {
                            // Moves only the sidebar cursor; the channel list stays unchanged
                            // until the focused category is opened.
                            moveCategoryFocus(sections, scope, focusedCategory, categoryListState, -1)
                            true
                        }
                        Key.DirectionDown -> {
                            moveCategoryFocus(sections, scope, focusedCategory, categoryListState, 1)
                            true
                        }
                        // Opens the focused category, possibly through the PIN dialog. The
                        // non-empty check matters because openCategory indexes the list directly.
                        Key.DirectionRight, Key.DirectionCenter, Key.Enter -> {
                            if (sections.isNotEmpty()) {
                                openCategory(sections, pinCategory, scope, categoryIndex, sidebarOpen, currentStreamId, channelIndex, channelListState, focusedCategory.intValue)
                            }
                            true
                        }
                        else -> false
                    }
                    else -> when (event.key) {
                        Key.DirectionUp, Key.DirectionDown -> {
                            // moveChannelFocus requires a non-empty list, because coerceIn with an
                            // upper bound of lastIndex -1 would throw.
                            if (items.isNotEmpty()) {
                                moveChannelFocus(items, scope, channelIndex, channelListState, if (event.key == Key.DirectionUp) -1 else 1, true)
                            }
                            true
                        }
                        Key.DirectionLeft -> {
                            // The sidebar opens with its cursor on the category currently shown,
                            // not where the cursor was last left.
                            focusedCategory.intValue = categoryIndex.intValue
                            sidebarOpen.value = true
                            true
                        }
                        Key.DirectionRight -> {
                            // Right on a channel opens the record dialog for the row under the
                            // cursor; with no such row nothing opens, but the key is still
                            // consumed.
                            items.getOrNull(channelIndex.intValue)?.let { recordStream.value = it }
                            true
                        }
                        Key.Menu -> {
                            menuOpen.value = !menuOpen.value
                            true
                        }
                        Key.DirectionCenter, Key.Enter -> {
                            // With menu mode on, Enter opens the options dialog for the focused
                            // row. If there is no row under the cursor it falls to the commit
                            // path, which does nothing on an empty list.
                            val stream = items.getOrNull(channelIndex.intValue)
                            if (menuOpen.value && stream != null) {
                                optionsStream.value = stream
                            } else {
                                commitSelection(items, scope, committing, commitProgress, onCommit, categoryIndex, channelIndex)
                            }
                            true
                        }
                        else -> {
                            // Digitos pulam para o canal com esse numero
                            val typed = event.utf16CodePoint.toChar()
                            // Keys that do not map to a digit character are left unconsumed.
                            if (typed.isDigit()) {
                                digits.value += typed
                                // Matches each channel's num against all digits typed so far.
                                // Typing 0 then 5 builds "05", which parses to 5 and finds the
                                // channel numbered 5. A string too long for an Int parses to null
                                // and matches nothing.
                                val target = items.indexOfFirst { it.num == digits.value.toIntOrNull() }
                                if (target >= 0) {
                                    // The delta is the target minus the current index, so the
                                    // clamp lands exactly on the target. The jump is instant
                                    // rather than animated because it may cross many rows.
                                    moveChannelFocus(items, scope, channelIndex, channelListState, target - channelIndex.intValue, false)
                                }
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
            },
    ) {
        // The whole content row fades with the commit progress, so the sidebar and channel pane
        // disappear together.
        Row(
            Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = 1f - commitProgress.value }
        ) {
            // A weight of 0.35 against the channel pane's 1 gives the sidebar about 26% of the
            // width.
            LazyColumn(
                state = categoryListState,
                modifier = Modifier.weight(0.35f).fillMaxHeight(),
            ) {
                itemsIndexed(sections) { index, section ->
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(IconSize)
                            .clickable {
                                // A click opens the category directly with the same parental check
                                // as the keys, but it leaves focusedCategory where it was.
                                openCategory(sections, pinCategory, scope, categoryIndex, sidebarOpen, currentStreamId, channelIndex, channelListState, index)
                            },
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The highlight follows the sidebar cursor and is drawn brighter only
                        // while the sidebar owns the keys. The accent text color separately marks
                        // the category that is open.
                        if (index == focusedCategory.intValue) {
                            FocusHighlight(offsetY = 0.dp, focused = sidebarOpen.value)
                        }
                        Text(
                            section.category.name,
                            Modifier.padding(horizontal = 20.dp),
                            color = if (index == categoryIndex.intValue) AppColors.accent else AppColors.textSecondary,
                            fontSize = 14.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
            Column(Modifier.weight(1f).fillMaxHeight()) {
                // Typed digits take priority over MENU in the badge, and while any badge is shown
                // the header clock is hidden.
                ChannelsHeader(
                    title = sections.getOrNull(categoryIndex.intValue)?.category?.name.orEmpty(),
                    subtitle = currentName.orEmpty(),
                    showBack = !sidebarOpen.value,
                    badge = when {
                        digits.value.isNotEmpty() -> digits.value
                        menuOpen.value -> "MENU"
                        else -> null
                    },
                    trailingText = formatClock(nowMs),
                )
                LazyColumn(state = channelListState, modifier = Modifier.fillMaxSize()) {
                    // A row is drawn focused only while the sidebar is closed. focusVisible marks
                    // the stream currently playing, and a click moves the cursor there and commits
                    // it.
                    itemsIndexed(items) { index, stream ->
                        visibleChannels(
                            c = stream,
                            index = index,
                            focused = !sidebarOpen.value && index == channelIndex.intValue,
                            focusVisible = stream.streamId == currentStreamId,
                            nowMs = nowMs,
                            size = false,
                            onFocus = { channelIndex.intValue = index },
                            onClick = {
                                channelIndex.intValue = index
                                commitSelection(items, scope, committing, commitProgress, onCommit, categoryIndex, channelIndex)
                            },
                        )
                    }
                }
            }
        }
    }
}

// ---------- Logica de teclado ----------

fun selectChannelIndex(
    list: List<Section<LiveStream>>,
    scope: CoroutineScope,
    categoryIndex: MutableIntState,
    sidebarOpen: MutableState<Boolean>,
    currentStreamId: Int,
    channelIndex: MutableIntState,
    listState: LazyListState,
    index: Int,
) {
    // Opens the category at index: closes the sidebar and puts the cursor on the playing stream if
    // this category contains it, otherwise on row 0, then jumps the list there. index must be
    // valid, since list[index] throws otherwise.
    categoryIndex.intValue = index
    sidebarOpen.value = false
    val idx = list[index].items.indexOfFirst { it.streamId == currentStreamId }
    channelIndex.intValue = if (idx >= 0) idx else 0
    scope.launch { listState.scrollToItem(channelIndex.intValue) }
}

// Abre a categoria, pedindo o PIN quando ela esta bloqueada pelo controle parental.
fun openCategory(
    list: List<Section<LiveStream>>,
    pinCategory: MutableState<Int?>,
    scope: CoroutineScope,
    categoryIndex: MutableIntState,
    sidebarOpen: MutableState<Boolean>,
    currentStreamId: Int,
    channelIndex: MutableIntState,
    listState: LazyListState,
    index: Int,
) {
    // A locked category is parked in pinCategory, which makes the screen show PinDialog; otherwise
    // it opens immediately.
    if (Parental.active && Parental.isLocked("live", list[index].category.id)) {
        pinCategory.value = index
    } else {
        selectChannelIndex(list, scope, categoryIndex, sidebarOpen, currentStreamId, channelIndex, listState, index)
    }
}

fun moveCategoryFocus(
    list: List<Section<LiveStream>>,
    scope: CoroutineScope,
    focusedCategory: MutableIntState,
    listState: LazyListState,
    delta: Int,
) {
    if (list.isNotEmpty()) {
        // Clamped to the list bounds, so Up on row 0 stays at 0 and Down on the last row stays
        // there. An empty list changes nothing.
        focusedCategory.intValue = (focusedCategory.intValue + delta).coerceIn(0, list.lastIndex)
        scope.launch { listState.scrollToItem(focusedCategory.intValue) }
    }
}

fun moveChannelFocus(
    list: List<LiveStream>,
    scope: CoroutineScope,
    channelIndex: MutableIntState,
    listState: LazyListState,
    delta: Int,
    smooth: Boolean,
) {
    // Clamped to the list bounds. In a list of 5 channels, index 3 with delta +1 becomes 4, and a
    // second +1 stays at 4. The list must not be empty. Callers pass smooth as true for single
    // steps and false for digit jumps.
    channelIndex.intValue = (channelIndex.intValue + delta).coerceIn(0, list.lastIndex)
    scope.launch {
        if (smooth) {
            listState.animateScrollToItem(channelIndex.intValue)
        } else {
            listState.scrollToItem(channelIndex.intValue)
        }
    }
}

// Anima a saida e confirma o canal escolhido; ignora confirmacoes repetidas.
fun commitSelection(
    list: List<LiveStream>,
    scope: CoroutineScope,
    committing: MutableState<Boolean>,
    progress: Animatable<Float, AnimationVector1D>,
    onCommit: (Int, Int) -> Unit,
    categoryIndex: MutableIntState,
    channelIndex: MutableIntState,
) {
    // committing is set before the coroutine starts, so a second Enter during the fade returns at
    // this guard. onCommit reads both indices only after the animation ends. An empty list starts
    // nothing.
    if (!committing.value && list.isNotEmpty()) {
        committing.value = true
        scope.launch {
            progress.animateTo(1f)
            onCommit(categoryIndex.intValue, channelIndex.intValue)
        }
    }
}

// ---------- Linha do canal: NO AR / A SEGUIR / GRAVANDO ----------

@Composable
fun visibleChannels(
    c: LiveStream,
    index: Int,
    focused: Boolean,
    focusVisible: Boolean,
    nowMs: Long,
    size: Boolean,
    onFocus: () -> Unit,
    onClick: () -> Unit,
) {
    // Program list for this row. It is reset when the row shows another stream and reloaded
    // whenever streamId or nowMs changes, so the live program and progress follow the clock.
    val programs = remember(c.streamId) { mutableStateOf<List<Program>>(emptyList()) }
    LaunchedEffect(c.streamId, nowMs) {
        programs.value = IptvApp.repository.epg(c.streamId)
    }
    // The first program, in list order, that is live at nowMs. With none live, the row shows the
    // placeholder title and an invisible progress bar.
    val current = programs.value.firstOrNull { it.isLive(nowMs) }
    val shape = RoundedCornerShape(14.dp)
    // The focused row gets a dark fill, a 3 dp accent bar along its left edge drawn behind the
    // content and a 2 dp white border, all inside one rounded shape.
    val highlight = if (focused) {
        Modifier
            .clip(shape)
            .background(Color(0xFF1A1E27).copy(alpha = 0.96f))
            .drawBehind { drawRect(AppColors.accent, size = Size(3.dp.toPx(), this.size.height)) }
            .border(2.dp, Color.White, shape)
    } else {
        Modifier
    }
    // When focused, the outer padding adds 4 dp above and below the card and the inner padding
    // gives 8 dp of breathing room. Every row is at least 64 minus 8, which is 56 dp, tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = if (focused) 4.dp else 0.dp)
            .then(highlight)
            .clickable(onClick = onClick)
            .heightIn(min = ListItemHeight - 8.dp)
            .padding(vertical = if (focused) 8.dp else 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Numero do canal
        Text(
            (c.num ?: (index + 1)).toString(),
            Modifier.width(48.dp).padding(start = 10.dp),
            color = if (!focused && !focusVisible) AppColors.textSecondary else AppColors.accent,
            fontSize = 13.sp,
            fontWeight = if (focused) FontWeight.SemiBold else FontWeight.Normal,
        )

        // Logo do canal
        AsyncImage(
            model = c.icon,
            contentDescription = null,
            modifier = Modifier
                .size(56.dp, 36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White.copy(alpha = 0.08f)),
        )

        // Nome + programa atual
        Column(
            Modifier
                .weight(1f)
                .padding(start = 10.dp, end = 12.dp)
                .testTag("drawer-col")
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name scrolls as a marquee only on the focused row and otherwise uses the
                // overflow chosen by marqueeOverflow.
                Text(
                    c.name,
                    Modifier.weight(1f, fill = false).marqueeWhen(focused),
                    color = if (focused) Color.White else AppColors.textPrimary.copy(alpha = 0.85f),
                    fontSize = if (focused) 15.sp else 14.sp,
                    fontWeight = if (focused) FontWeight.Bold else if (focusVisible) FontWeight.SemiBold else FontWeight.Normal,
                    overflow = marqueeOverflow(focused),
                    maxLines = 1,
                )
                // Favorites are looked up with a "live:" prefix, so stream 42 is checked as
                // "live:42".
                if (IptvApp.library.isFav("live:" + c.streamId)) {
                    Icon(
                        Icons.Filled.Favorite,
                        "Favorito",
                        Modifier.padding(start = 6.dp).size(11.dp),
                        tint = Color(0xFFFF4D6D),
                    )
                }
                // The pulse dot and the NO AR label mark the stream that is currently playing, not
                // the focused one.
                if (focusVisible) {
                    PulseDot(modifier = Modifier.padding(start = 6.dp), color = Color(0xFF7EE2A8))
                    Text(" NO AR", color = Color(0xFF7EE2A8), fontSize = 9.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
                }
            }
            // Falls back to a fixed "no programming" text when no program is live.
            Text(
                current?.title ?: "Sem programação",
                color = if (focused) AppColors.textPrimary else AppColors.textSecondary,
                fontSize = 12.sp,
                fontWeight = if (focused) FontWeight.Medium else FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Barra de progresso do programa atual
            ProgressLine(
                progress = current?.progress(nowMs) ?: 0f,
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                height = if (focused) 3.dp else 2.dp,
                color = if (current == null) Color.Transparent else AppColors.accent,
            )

            // The time range, the next program and the recording pill are shown only on the
            // focused row, which keeps unfocused rows compact.
            if (focused) {
                if (current != null) {
                    Row(
                        Modifier.fillMaxWidth().padding(top = 2.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(formatClock(current.startMs), color = AppColors.textSecondary, fontSize = 10.sp)
                        // Remaining time is the program end minus nowMs. For a program ending at
                        // 21:00 when it is 20:35, formatDuration receives 1,500,000 ms, which is
                        // 25 minutes.
                        Text(
                            "restam " + formatDuration(current.endMs - nowMs),
                            Modifier.weight(1f),
                            color = AppColors.textSecondary,
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                        Text(formatClock(current.endMs), color = AppColors.textSecondary, fontSize = 10.sp)
                    }
                }

                // Proximo programa
                val next = programs.value.firstOrNull { it.startMs >= (current?.endMs ?: nowMs) }
                // next is the first program, in list order, starting at or after the current
                // program's end, or at or after now when nothing is live. With 20:00 to 21:00
                // live, it picks the first program starting at 21:00 or later.
                if (next != null) {
                    Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("A SEGUIR", color = AppColors.accent, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
                        Text("  " + formatClock(next.startMs) + "  ", color = AppColors.textPrimary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                        Text(
                            next.title,
                            Modifier.weight(1f, fill = false),
                            color = AppColors.textSecondary,
                            fontSize = 11.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // A bell appears when a reminder exists for this stream at the next
                        // program's start time.
                        if (Reminders.has(c.streamId, next.startMs)) {
                            Icon(
                                Icons.Filled.Notifications,
                                null,
                                Modifier.padding(start = 4.dp).size(11.dp),
                                tint = Color(0xFFFFB547),
                            )
                        }
                        // A record mark appears when a recording is scheduled for this stream at
                        // the next program's start.
                        if (IptvApp.recorder.isScheduled(c.streamId, next.startMs)) {
                            Text("  \u23fa", color = AppColors.danger, fontSize = 11.sp)
                        }
                    }
                }

                // The red pill appears when any recording of this stream currently has status
                // RECORDING.
                if (IptvApp.recorder.recordings.any { it.streamId == c.streamId && it.status == RecStatus.RECORDING }) {
                    Text(
                        "\u25cf GRAVANDO ESTE CANAL",
                        Modifier
                            .padding(top = 6.dp)
                            .clip(CircleShape)
                            .background(AppColors.danger)
                            .padding(horizontal = 10.dp, vertical = 3.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

// ---------- Cabecalho compacto ----------

@Composable
fun ChannelsHeader(
    title: String,
    subtitle: String,
    showBack: Boolean = false,
    badge: String? = null,
    trailingText: String? = null,
) {
    // The background stays opaque down to 75% of the header height and then fades to transparent
    // within the bottom padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    0f to AppColors.background,
                    0.75f to AppColors.background,
                    1f to Color.Transparent,
                )
            )
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 22.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back arrow is shown when the caller passes showBack; the channel list does so while
        // the sidebar is closed.
        if (showBack) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null, tint = AppColors.accent)
        }
        Column(Modifier.padding(start = 4.dp).weight(1f)) {
            Text(title, color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Text(subtitle, color = AppColors.textSecondary, fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
        // O texto da direita so aparece quando nao ha selo
        if (trailingText != null && badge == null) {
            // The clock and the badge never appear together; a badge replaces the clock.
            Text(
                trailingText,
                Modifier.padding(start = 8.dp),
                color = AppColors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Light,
                maxLines = 1,
            )
        }
        // Drawn as a white rounded pill. In the channel list it carries either the digits typed so
        // far or MENU.
        if (badge != null) {
            Text(
                badge,
                Modifier
                    .padding(start = 8.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White)
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = AppColors.textOnLight,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
            )
        }
    }
}

/**
 * Draws a box one sidebar row tall behind the row's text. When focused it has a brighter fill and
 * a near-white border; when unfocused it has a faint fill and a transparent border of the same
 * width, so its size never changes. offsetY shifts the box vertically, and the sidebar passes 0.
 */
@Composable
fun FocusHighlight(offsetY: Dp, focused: Boolean) {
    val shape = RoundedCornerShape(14.dp)
    Box(
        Modifier
            .offset(y = offsetY)
            .padding(horizontal = 8.dp)
            .fillMaxWidth()
            .height(IconSize)
            .background(Color.White.copy(alpha = if (focused) 0.16f else 0.06f), shape)
            .border(1.5.dp, if (focused) Color.White.copy(alpha = 0.9f) else Color.Transparent, shape)
    )
}
