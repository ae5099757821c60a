/*
 * Shared Compose helpers for the home and player screens, plus a few non-UI utilities. HomeRows
 * builds the home screen's remembered state and hands all of it to HomeRowsContent. It also shows
 * a removal dialog whenever pendingRemoval holds a row–item pair. mediaCard draws one card; its
 * focus, tracked through its own interaction source, decides which overlays and captions appear.
 * Visible strings go through textLabel, which translates them before calling Text. The remaining
 * functions set the volume and build the message shown to the user, wait for pointers to lift,
 * guard tracing calls, parse media-type strings and format floats.
 */
package app.iptv.home

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewParent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastAny
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import app.voice.VolumeCommand
import images.RemoteImage
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlin.math.pow
import kotlinx.coroutines.isActive
import playback.VolumeDisplay
import subtitles.SubtitleChoices
import app.player2.SubtitleHelper
import subtitles.TranslationState
import app.i18n.Translations
import theme.AppColors
import tracing.TraceCheck
import app.ui2.CardInfo
import ui.ContentRow
import ui.HomeRowsContent
import ui.HomeState
import ui.LocalDeviceProfile
import ui.OptionsDialog
import ui.RemoveConfirmation
import ui.ScreenSignal
import ui.extendVisibleRows
import ui.focusGlow
import ui.handleRowKey
import ui.holdToLongPress
import ui.longPressEffect
import ui.refreshVisibleRows
import ui.restoreScroll

/**
 * Owns the per-screen state for the home rows and forwards all of it to HomeRowsContent.
 * pendingRemoval is the only link to the removal dialog: code that receives it sets a row–item
 * pair to open the dialog, and dismissing sets it back to null. The maps are keyed by Any? and are
 * filled elsewhere. They are remembered, so they keep their contents across recompositions but not
 * when HomeRows leaves the composition.
 */
@Composable
fun HomeRows(
    rows: List<ContentRow>,
    toUi: (Any) -> CardInfo,
    onRemove: ((ContentRow, Any) -> Unit)?,
    onOpen: (Any) -> Unit,
    onSeeAll: (ContentRow) -> Unit,
    onCategories: () -> Unit,
    onSearch: () -> Unit,
    onFocusImage: (String?) -> Unit,
    onItemFocused: ((Any) -> Unit)?
) {
    val compact = LocalDeviceProfile.current.isCompact
    // Compact device profiles get 104 dp cards and all others get 122 dp. The value is only passed
    // on to HomeRowsContent.
    val cardHeight = if (compact) 104.dp else 122.dp
    val pendingRemoval = remember { mutableStateOf<Pair<ContentRow, Any>?>(null) }
    val pending = pendingRemoval.value
    // The dialog is composed only while a pair is pending, so clearing pendingRemoval removes it
    // on the next recomposition.
    if (pending != null) {
        val row = pending.first
        val item = pending.second
        val card = toUi(item)
        // The title uses the card title from toUi. The message names the row by its label, or by
        // its name when the label is null.
        OptionsDialog(
            onDismiss = { pendingRemoval.value = null },
            title = "Remover ${card.title}?",
            icon = p6.l_2.l(),
            iconTint = AppColors.highlight,
            message = "de \"${row.label ?: row.name}\""
        ) {
            RemoveConfirmation(row, item, pendingRemoval)
        }
    }
    val listState = rememberLazyListState()
    // rememberSaveable keeps the saved index across configuration changes. restoreScroll runs
    // again each time HomeState.reloadTick changes, so a reload scrolls the list back to it.
    val savedIndex = rememberSaveable { mutableIntStateOf(0) }
    LaunchedEffect(HomeState.reloadTick.intValue) { restoreScroll(listState, savedIndex) }
    val scope = rememberCoroutineScope()
    // Rows composed so far; starts a few rows past the first visible one.
    val visibleRows = remember { mutableIntStateOf(maxOf(3, listState.firstVisibleItemIndex + 4)) }
    // At the top of the list firstVisibleItemIndex is 0, so the count starts at max(3, 0 + 4) = 4.
    // remember computes this only on the first composition. extendVisibleRows is relaunched
    // whenever rows.size changes.
    LaunchedEffect(rows.size) { extendVisibleRows(rows, visibleRows) }
    // focusMode is true on devices without touch, where cards are reached by moving focus rather
    // than by tapping.
    val focusMode = !LocalDeviceProfile.current.isTouch
    val rowFocusRequesters = remember { LinkedHashMap<Any?, Any?>() }
    val rowListStates = remember { LinkedHashMap<Any?, Any?>() }
    val rowScrollMemory = remember { LinkedHashMap<Any?, Any?>() }
    // -1 in focusedRow and focusedColumn means no card has focus yet.
    val focusedRow = remember { mutableIntStateOf(-1) }
    val focusedColumn = remember { mutableIntStateOf(-1) }
    val cardFocusRequesters = remember { LinkedHashMap<Any?, Any?>() }
    // Plain arrays rather than state objects: writes to lastImages and lastTimes change their
    // slots in place and never trigger a recomposition.
    val lastImages = remember { arrayOfNulls<String>(2) }
    val scrolling = remember { mutableStateOf(false) }
    val lastTimes = remember { longArrayOf(0L, 0L) }
    // refreshVisibleRows runs again each time ScreenSignal.current() returns a new key.
    LaunchedEffect(ScreenSignal.current()) { refreshVisibleRows(rows, visibleRows) }
    // Long-press removal needs both an onRemove callback and a device profile that allows long
    // presses. Because the DisposableEffect is keyed on the flag, it is disposed and rerun
    // whenever the flag flips.
    val longPressEnabled = onRemove != null && LocalDeviceProfile.current.canLongPress
    DisposableEffect(longPressEnabled) { longPressEffect(longPressEnabled) }
    val bringIntoViewSpec = w.g_2.a.current
    HomeFrame {
        // HomeRowsContent takes these values by position, so the argument order here must match
        // its parameter list exactly.
        HomeRowsContent(
            lastTimes, scope, lastImages, cardFocusRequesters, rows, rowFocusRequesters, rowListStates, focusMode,
            rowScrollMemory, listState, onRemove, compact, onCategories, onSearch, onSeeAll, toUi, bringIntoViewSpec,
            cardHeight, onFocusImage, onItemFocused, onOpen, scrolling, focusedRow, focusedColumn, visibleRows,
            pendingRemoval
        )
    }
}

/**
 * The name goes through textLabel and is therefore translated. With marquee on, the single line
 * scrolls and uses Clip, because an ellipsis would cut off text the marquee is meant to reveal.
 * Without marquee, long names end in an ellipsis.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LabelChip(name: String, color: Color, fontSize: TextUnit, bold: Boolean, marquee: Boolean, modifier: Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        textLabel(
            name,
            if (marquee) Modifier.basicMarquee() else Modifier,
            color,
            fontSize,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
            overflow = if (marquee) TextOverflow.Clip else TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Lists the player's subtitle options in a dialog. The options are recomputed only when reloadKey
 * changes, and reloadKey is handed to SubtitleChoices. existing is the first option whose track
 * group reports its track as selected.
 */
@Composable
fun SubtitlePicker(player: ExoPlayer, currentId: Int?, isPremium: Boolean, onClose: () -> Unit) {
    val reloadKey = remember { mutableIntStateOf(0) }
    val options = remember(reloadKey.intValue) { SubtitleHelper.subtitleOptions(player) }
    val existing = options.firstOrNull { it.group.isTrackSelected(it.trackIndex) }
    // Subtitles count as off when text tracks are disabled in the player's track selection
    // parameters, or when no option is selected.
    val off = player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT) || existing == null
    OptionsDialog(
        onDismiss = onClose,
        title = "Legendas",
        icon = com.google.android.gms.internal.cast.n_2.y(),
        message = if (options.isEmpty()) "Este canal não está mandando legenda agora" else "Escolha a legenda deste canal (fica lembrada)"
    ) {
        SubtitleChoices(off, player, currentId, onClose, options, isPremium, existing, reloadKey)
    }
}

/**
 * onPreviewKeyEvent lets handleRowKey see key events before the row's children do. keyHeld is
 * remembered, so it carries state from one key event to the next. Children are spaced 12 dp apart.
 */
@Composable
fun KeyHandlerBox(content: @Composable RowScope.() -> Unit) {
    val keyHeld = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.onPreviewKeyEvent { event -> handleRowKey(event, keyHeld) },
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

// Packs value into the high 32 bits and 0 into the low 32 bits.
fun packSize(value: Int): Long = (value.toLong() shl 32) or (0L and 0xFFFFFFFFL)

/**
 * Focus comes from the card's own interactionSource. The LaunchedEffect is keyed on both the focus
 * state and ScreenSignal.current(), so a new screen signal replays onFocused or onFocusLost for
 * the current focus state. The caption under the card depends on focus and, on touch devices, on
 * progress.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun mediaCard(
    item: CardInfo,
    width: Dp,
    height: Dp,
    onFocused: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    onFocusLost: () -> Unit,
    showRating: Boolean = false,
    onClick: () -> Unit
) {
    val touch = LocalDeviceProfile.current.isTouch
    val interactionSource = remember { MutableInteractionSource() }
    val focused = interactionSource.collectIsFocusedAsState()
    LaunchedEffect(focused.value, ScreenSignal.current()) {
        if (focused.value) onFocused() else onFocusLost()
    }
    interactionSource.collectIsPressedAsState()
    val shape = RoundedCornerShape(12.dp)
    val cardWidth = width * 1f
    Column(modifier = Modifier.width(cardWidth)) {
        // clip comes before background so the translucent fill follows the rounded shape. The 3 dp
        // white border is added only while the card is focused.
        Box(
            modifier = Modifier.size(cardWidth, height * 1f)
                .clip(shape)
                .background(Color.White.copy(alpha = 0.06f), RectangleShape)
                .then(if (focused.value) Modifier.border(3.dp, Color.White, shape) else Modifier)
                .then(
                    if (onLongClick == null) {
                        Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
                    } else {
                        Modifier.holdToLongPress(onClick, onLongClick)
                            .combinedClickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onLongClick = onLongClick,
                                onClick = onClick
                            )
                    }
                )
        ) {
            RemoteImage(item.imageUrl, item.title, Modifier.fillMaxSize(), ContentScale.Crop)
            // The title is drawn over the image area only when the URL is null or blank.
            if (item.imageUrl.isNullOrBlank()) {
                textLabel(
                    item.title,
                    Modifier.align(Alignment.Center).padding(8.dp),
                    AppColors.textPrimary,
                    12.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 3
                )
            }
            val badge = item.badge
            if (badge != null) {
                textLabel(
                    badge,
                    Modifier.align(Alignment.TopStart)
                        .padding(6.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color.Black.copy(alpha = 0.6f), RectangleShape)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    Color.White,
                    9.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
            if (showRating) {
                // Ratings that do not parse or are not above 0 are hidden. For example, "7.84"
                // shows as "★ 7.8". String.format uses the default locale, so the decimal
                // separator follows the device language.
                val rating = item.rating?.toFloatOrNull()?.takeIf { it > 0f }
                if (rating != null) {
                    textLabel(
                        String.format("★ %.1f", rating),
                        Modifier.align(Alignment.BottomStart)
                            .padding(6.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color.Black.copy(alpha = 0.65f), RectangleShape)
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                        Color(0xFFFFD54F),
                        10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            val progress = item.progress
            // Any non-null progress adds a centred icon in a dark circle, plus the bar at the
            // bottom of the card.
            if (progress != null) {
                Box(
                    modifier = Modifier.align(Alignment.Center)
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.55f), RectangleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(P5.a_2.y(), contentDescription = null, modifier = Modifier.size(22.dp), tint = Color.White)
                }
            }
            if (item.isFavorite) {
                Icon(
                    p6.d_2.v(),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(14.dp),
                    tint = AppColors.highlight
                )
            }
            if (progress != null) {
                Box(
                    modifier = Modifier.align(Alignment.BottomCenter)
                        .padding(horizontal = 6.dp, vertical = 5.dp)
                        .fillMaxWidth()
                        .height(5.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color.White.copy(alpha = 0.25f), RectangleShape)
                ) {
                    // Progress is clamped to 0–1 before setting the fill width. For example, 0.4
                    // fills 40% of the bar, and 1.3 fills all of it.
                    Box(
                        modifier = Modifier.fillMaxHeight()
                            .fillMaxWidth(progress.coerceIn(0f, 1f))
                            .background(AppColors.accent(), RectangleShape)
                    )
                }
            }
        }
        val progress = item.progress
        // On touch screens the title and remaining time are shown under an unfocused card in progress.
        if (touch && !focused.value && progress != null) {
            Column(modifier = Modifier.padding(start = 2.dp, top = 5.dp)) {
                textLabel(
                    item.title,
                    color = AppColors.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The remaining minutes are floored at 1. For example, 4,500,000 ms is 75 min,
                // which reads "faltam 1h15", and 30,000 ms reads "faltam 1 min". With no
                // remainingMs, progress 0.37 gives 37 and then "Restam 63%".
                val remaining = item.remainingMs?.let { remainingMs ->
                    val minutes = (remainingMs / 60000L).coerceAtLeast(1L)
                    if (minutes >= 60L) {
                        "faltam " + minutes / 60 + "h" + (minutes % 60).toString().padStart(2, '0')
                    } else {
                        "faltam $minutes min"
                    }
                } ?: ("Restam " + (100 - (progress * 100).toInt().coerceIn(0, 100)) + "%")
                // A badge is kept as the season label only if it starts with "T". listOfNotNull
                // drops it otherwise, so the line holds just the remaining time.
                val season = item.badge?.takeIf { it.startsWith("T") }
                textLabel(
                    listOfNotNull(season, remaining).joinToString(" · "),
                    color = AppColors.textSecondary,
                    fontSize = 11.sp,
                    maxLines = 1
                )
            }
        }
        if (focused.value) {
            Column(modifier = Modifier.padding(start = 2.dp, top = 6.dp)) {
                textLabel(
                    item.title,
                    color = AppColors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.ExtraBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val rating = item.rating?.toFloatOrNull()?.takeIf { it > 0f }
                    if (rating != null) {
                        textLabel(
                            String.format("★ %.1f", rating),
                            color = Color(0xFFFFD54F),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    if (progress != null) {
                        // The percentage is truncated, not rounded: 0.456 shows as 45%.
                        textLabel(
                            "Continuar · " + (progress * 100).toInt() + "%",
                            color = AppColors.textSecondary,
                            fontSize = 11.sp,
                            maxLines = 1
                        )
                    }
                }
                // The removal hint appears only when a long-click action exists, and its wording
                // depends on whether the device is touch.
                if (onLongClick != null) {
                    textLabel(
                        if (LocalDeviceProfile.current.isTouch) "Segure para remover" else "Segure OK para remover",
                        color = AppColors.textSecondary,
                        fontSize = 10.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Focus is read from its own interaction source. When focused, the background turns white and the
 * text switches to AppColors.focusedText; otherwise both use light accent tints.
 */
@Composable
fun SeeAllButton(height: Dp, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused = interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = Modifier.size(110.dp, height)
            .focusGlow(focused.value, shape, AppColors.accent())
            .clip(shape)
            .background(
                if (focused.value) Color.White else AppColors.accent().copy(alpha = 0.12f),
                RectangleShape
            )
            .border(1.dp, AppColors.accent().copy(alpha = 0.6f), shape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        textLabel(
            "Ver tudo ›",
            color = if (focused.value) AppColors.focusedText else Color(0xFF9FC3FF),
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}

/**
 * A Text wrapper that passes the string through Translations.translate and forwards every other
 * argument unchanged. Callers therefore pass source-language strings, not already translated ones.
 */
@Composable
fun textLabel(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current
) {
    Text(
        text = Translations.translate(text),
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = onTextLayout,
        style = style
    )
}

/**
 * Same forwarding wrapper as textLabel, but for AnnotatedString, with inline content supported.
 * The text is not translated, and fontSize has no default.
 */
@Composable
fun idiomatic(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        inlineContent = inlineContent,
        onTextLayout = onTextLayout,
        style = style
    )
}

// Suspends until no pointer of the current event is pressed any more.
suspend fun AwaitPointerEventScope.someAddr() {
    // Returns at once if nothing is pressed. The Final pass lets other handlers see each event
    // before this wait does.
    if (currentEvent.changes.fastAny { it.pressed }) {
        do {
            val event = awaitPointerEvent(PointerEventPass.Final)
        } while (event.changes.fastAny { it.pressed })
    }
}

/**
 * Runs block, then waits until every pointer is up, and repeats until the calling coroutine is no
 * longer active. That check uses the context captured before entering awaitPointerEventScope.
 */
suspend fun PointerInputScope.le(block: suspend AwaitPointerEventScope.() -> Unit) {
    val context = coroutineContext
    awaitPointerEventScope {
        while (context.isActive) {
            block()
            someAddr()
        }
    }
}

// Section names longer than 127 characters are cut to 127.
fun beginTrace(sectionName: String) {
    // Trace.beginSection rejects names longer than 127 characters.
    Trace.beginSection(if (sectionName.length > 127) sectionName.substring(0, 127) else sectionName)
}

/**
 * Parses a type/subtype string with optional parameters. lookingAt anchors each match at the
 * current position, so any unmatched text makes it throw. Parameter names and values go into one
 * flat list in alternating order. For example, "'abc'" is stored as abc, while "''" keeps its
 * quotes because its length is not above 2. Lowercasing uses Locale.US, so a device locale cannot
 * change letters such as "I".
 */
fun String.ContentType(): MediaType {
    val typeSubtype = MediaType.typeSubtype.matcher(this)
    if (!typeSubtype.lookingAt()) {
        throw IllegalArgumentException("No subtype found for: \"$this\"")
    }
    val type = typeSubtype.group(1).lowercase(Locale.US)
    typeSubtype.group(2).lowercase(Locale.US)

    val parameterNamesAndValues = ArrayList<String>()
    val parameter = MediaType.parameter.matcher(this)
    var s = typeSubtype.end()
    while (s < length) {
        parameter.region(s, length)
        if (!parameter.lookingAt()) {
            throw IllegalArgumentException("Parameter is not formatted correctly: \"" + substring(s) + "\" for: \"" + this + "\"")
        }

        val name = parameter.group(1)
        // A match that captures no name moves the scan past it without adding anything.
        if (name == null) {
            s = parameter.end()
            continue
        }

        var token = parameter.group(2)
        if (token == null) {
            // Double-quoted string not set, so we must have a alphanumeric token.
            token = parameter.group(3)
        } else if (token.startsWith("'") && token.endsWith("'") && token.length > 2) {
            // Single-quoted string, strip the quotes.
            token = token.substring(1, token.length - 1)
        }

        parameterNamesAndValues.add(name)
        parameterNamesAndValues.add(token)
        s = parameter.end()
    }

    return MediaType(this, type, parameterNamesAndValues.toTypedArray())
}

/**
 * Returns the view's parent. When the view has none, it returns the ViewParent stored in the
 * R.id.dispatchgroup tag. It returns null if that tag is absent or is not a ViewParent, and it
 * never returns the view itself.
 */
fun findAncestorOrSelf(view: View): ViewParent? {
    val parent = view.parent
    if (parent != null) {
        return parent
    }
    val tag = view.getTag(R.id.dispatchgroup)
    return tag as? ViewParent
}

/**
 * Filled by the first lookup in isTraceEnabled. While isTagEnabledMethod is null, the lookup runs
 * again on the next call.
 */
var traceTagApp: Long = 0
var isTagEnabledMethod: Method? = null

fun isTraceEnabled(): Boolean {
    // From API 29 the answer comes from TraceCheck, and the reflection below is never used.
    if (Build.VERSION.SDK_INT >= 29) {
        return TraceCheck.isEnabled()
    }

    // Fallback for API < 29.
    var result = false
    try {
        if (isTagEnabledMethod == null) {
            traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
            isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
        }
        // isTagEnabled is static, so it is invoked with a null receiver.
        result = isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
    } catch (e: Exception) {
        // Exceptions thrown by isTagEnabled itself propagate: runtime exceptions unchanged, others
        // wrapped in RuntimeException. Lookup failures are only logged at verbose level, and the
        // result stays false.
        if (e is InvocationTargetException) {
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            } else {
                throw RuntimeException(cause)
            }
        }
        Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
    }
    return result
}

/**
 * The same translation textLabel applies, for strings that are not drawn through textLabel.
 */
fun normalizeText(string: String?): String = Translations.translate(string)

/**
 * Converts a float to a String with a fixed-point representation, rounded to one decimal place.
 *
 * @param float The float value to be converted.
 * @return The string representation of the float.
 */
fun formatFloat(float: Float): String {
    return when {
        float.isNaN() -> "NaN"
        float.isInfinite() -> if (float < 0) "-Infinity" else "Infinity"
        else -> {
            val decimalPlaces = kotlin.math.max(1, 0) // Ensure at least 1 decimal place for intermediate rounding
            val factor = 10.0.pow(decimalPlaces).toFloat()
            var roundedValue = float * factor
            // Rounds half up on the scaled value. For example, 2.36 becomes 23.6 and then 24,
            // which gives 2.4, while 2.34 becomes 23.4 and then 23, which gives 2.3.
            val floored = kotlin.math.floor(roundedValue)
            roundedValue = if (roundedValue - floored >= 0.5f) floored + 1f else floored
            roundedValue /= factor
            // decimalPlaces is 1, so the result always comes from Float.toString: 2.4 gives "2.4"
            // and 3 gives "3.0".
            if (decimalPlaces > 0) roundedValue.toString() else roundedValue.toInt().toString()
        }
    }
}
