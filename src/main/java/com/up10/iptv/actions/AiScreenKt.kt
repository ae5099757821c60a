/*
 * Runs the AI assistant screen: a question field with an optional mic, example prompts, the
 * question and answer bubbles, poster rows, channel cards, follow-up and refine buttons, and a
 * card for confirming actions. All screen data lives in the shared AiState object. The composables
 * read it, and sendMessage and sendWithTimeout write it, so a recomposition shows each change as
 * it happens. sendWithTimeout wraps sendMessage with a busy guard, a time limit and a final reset
 * of loading. sendMessage either runs a short voice-style command on the device or asks AiApi,
 * then stores the answer, the results and any action that needs confirmation. Choosing a poster
 * replaces the whole screen with a detail screen until that screen's back callback clears the
 * choice.
 */
package com.up10.iptv.actions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.movies.ShowMovieDetail
import app.ui.series.SeriesDetail
import com.up10.iptv.data.Category
import com.up10.iptv.data.Section
import app.theme.AppColors
import app.ui2.LocalScreenConfig
import app.ui.components.PosterCard
import app.ui.components.PosterItem
import app.voice.CommandRouter
import app.voice.EmptyIntent
import app.voice.FreeTextCommand
import app.voice.SpokenCommandParser
import app.voice.VoiceController
import app.voice.focusRightTo
import app.voice.pendingAiQuery
import app.voice.speakButton
import app.widgets.ActionButton
import java.util.concurrent.CancellationException

val aiGradient = listOf(Color(0xFF6FA8FF), Color(0xFFC084FC))

/**
 * Each pair is an emoji and a sample question. The second element is sent word for word as the
 * question when its chip is picked. The six entries become three rows of two on wide screens and
 * six single rows on compact ones.
 */
val examples = listOf(
    "\uD83C\uDFAC" to "Um filme de ação com nota boa, de até 2 horas",
    "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67" to "Algo leve para ver com as crianças hoje",
    "\u26BD" to "Onde passa o jogo do Flamengo?",
    "\uD83D\uDCFA" to "O que está passando de bom agora?",
    "\uD83D\uDD0D" to "Séries parecidas com Dexter",
    "\uD83D\uDE02" to "Uma comédia brasileira para dar risada",
)

/**
 * Labels offered under a finished answer. Tapping one passes the label text itself to state.ask
 * with refine = true.
 */
val refineOptions = listOf("Mais curtos", "Só dublados", "Mais recentes", "Outro gênero")

/**
 * The screen either shows a movie or series detail screen, when one has been picked from the
 * results, or shows the assistant column built from AiState. Quota is loaded when the screen
 * enters composition. A query waiting from voice input elsewhere is asked at once, marked as
 * coming from voice.
 */
@Composable
fun AiScreen() {
    val context = LocalContext.current
    // Tied to this composition, and used for channel playback, follow-up choices and confirmed
    // actions; these coroutines are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // AiState is referenced as an object, so the question, answer and quota outlive this
    // composable and are still there when the screen is opened again.
    val state = AiState
    val compact = LocalScreenConfig.current.isCompact
    // Local to this composition, so a picked title is forgotten if the screen leaves composition.
    // AiState keeps the results themselves.
    val selectedMovie = remember { mutableStateOf<VodStream?>(null) }
    val selectedSeries = remember { mutableStateOf<SeriesItem?>(null) }
    LaunchedEffect(Unit) {
        state.loadQuota(context)
    }
    // The effect below is keyed on this value, so it reruns only when the pending value changes. A
    // null value returns early and asks nothing.
    val pendingQuery = pendingAiQuery()
    LaunchedEffect(pendingQuery) {
        val query = pendingQuery?.first ?: return@LaunchedEffect
        state.ask(context, query, fromVoice = true)
    }

    // The early return skips the whole AI column while a detail screen is shown. The first
    // callback clears the choice to come back here, and the second swaps to another related title.
    val movie = selectedMovie.value
    if (movie != null) {
        val related = remember { mutableStateOf<List<VodStream>>(emptyList()) }
        LaunchedEffect(movie) {
            // The related list is every movie from the current AI results, recomputed each time
            // the shown movie changes.
            related.value = AiState.movies.map { it.first }
        }
        // Keying on the stream id throws away the detail screen's remembered state when a related
        // movie is picked, so it does not carry over from the previous title.
        key(movie.streamId) {
            ShowMovieDetail(movie, related.value, { selectedMovie.value = null }, { selectedMovie.value = it })
        }
        return
    }
    // Mirrors the movie branch for series, keyed on seriesId.
    val series = selectedSeries.value
    if (series != null) {
        val related = remember { mutableStateOf<List<SeriesItem>>(emptyList()) }
        LaunchedEffect(series) {
            related.value = AiState.series.map { it.first }
        }
        key(series.seriesId) {
            SeriesDetail(series, listOf(Section(Category("ia", "Assistente IA"), related.value)), { selectedSeries.value = null }, { selectedSeries.value = it })
        }
        return
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = if (compact) 14.dp else 26.dp, vertical = 14.dp)
            .testTag("ai-screen"),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.AutoAwesome, null, Modifier.size(20.dp), tint = Color(0xFFB9A6FF))
            Text(
                "Pergunte à IA",
                Modifier.padding(start = 8.dp).weight(1f),
                color = Color(0xFFB9A6FF),
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // A negative remaining count is treated as not yet known, and the badge stays hidden.
            // The status "teste" changes the wording from a daily count to a trial count.
            if (state.remaining >= 0) {
                val suffix = if (state.status == "teste") " do teste" else " hoje"
                Text(
                    "Restam ${state.remaining}$suffix",
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White.copy(alpha = 0.1f))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .testTag("ai-left"),
                    color = Color(0xFFDFE6F5),
                    fontSize = 12.sp,
                    maxLines = 1,
                )
            }
        }

        Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // Shared by the text field and the mic. focusRightTo on the field links right
            // navigation to the mic, and only when voice input is available, which matches whether
            // the mic is drawn.
            val focusRequester = remember { FocusRequester() }
            // The fourth argument starts voice capture. The fifth asks whatever text is currently
            // held in state.input.
            AiInputField(
                Modifier.weight(1f).focusRightTo(focusRequester, VoiceController.isVoiceAvailable(context)),
                context,
                compact,
                { registerAiCommand(context) },
                { state.ask(context, state.input) },
            )
            if (VoiceController.isVoiceAvailable(context)) {
                Spacer(Modifier.width(8.dp))
                speakButton(
                    Modifier.focusRequester(focusRequester),
                    if (compact) 42.dp else 40.dp,
                    "mic-ai",
                    { registerAiCommand(context) },
                )
            }
            Spacer(Modifier.width(8.dp))
            // Compact screens get a round icon-only send button, and wide screens a labelled one.
            // Both carry the same test tag and run the same ask.
            if (compact) {
                Box(
                    Modifier
                        .size(42.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF3D8BFF))
                        .clickable(onClick = { state.ask(context, state.input) })
                        .testTag("ai-send"),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, "Perguntar", Modifier.size(20.dp), tint = Color.White)
                }
            } else {
                ActionButton(
                    "Perguntar",
                    Icons.AutoMirrored.Filled.Send,
                    primary = true,
                    modifier = Modifier.testTag("ai-send"),
                    small = true,
                    onClick = { state.ask(context, state.input) },
                )
            }
        }

        // Examples and the hint show only before any question has been asked and while nothing is
        // loading.
        if (state.question == null && !state.loading) {
            Text(
                "EXPERIMENTE PERGUNTAR",
                Modifier.padding(top = 16.dp, bottom = 8.dp),
                color = AppColors.textMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 1.sp,
            )
            examples.chunked(if (compact) 1 else 2).forEach { row ->
                Row(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each chip gets weight 1, so two chips split a row evenly and a lone chip
                    // takes the full width.
                    for ((emoji, text) in row) {
                        SuggestionChip(
                            Modifier.weight(1f).testTag("ai-ex"),
                            { state.ask(context, text) },
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(emoji, fontSize = 18.sp)
                                Text(
                                    text,
                                    Modifier.padding(start = 10.dp),
                                    color = Color.White,
                                    fontSize = if (compact) 14.sp else 13.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                )
                            }
                        }
                    }
                }
            }
            // Tells the user that short channel commands through the mic skip the AI quota.
            // sendMessage's command path backs this by returning before AiApi is called.
            Text(
                "Comandos rápidos como \"Globo\" ou \"canal 15\" funcionam direto pelo \uD83C\uDFA4 em qualquer tela, sem gastar perguntas.",
                Modifier.padding(start = 4.dp, top = 4.dp),
                color = AppColors.textMuted,
                fontSize = 12.sp,
            )
        }

        val question = state.question
        if (question != null) {
            // The bubbles are lambdas that take a Modifier, so the same content can be stacked in
            // a Column on compact screens or given weights in a Row on wide ones.
            val questionBubble = @Composable { modifier: Modifier ->
                Text(
                    question,
                    modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White.copy(alpha = 0.08f))
                        .padding(12.dp),
                    color = Color.White,
                    fontSize = 15.sp,
                )
            }
            // While loading, the dots replace the answer. An error, if present, is drawn below
            // either one.
            val answerBubble = @Composable { modifier: Modifier ->
                Column(modifier) {
                    val answer = state.answer
                    if (state.loading) {
                        ThinkingDots(question)
                    } else if (answer != null) {
                        AiAnswer(answer)
                    }
                    state.error?.let { Text(it, color = Color(0xFFFF8A80), fontSize = 14.sp) }
                }
            }
            // Wide screens give the question 30% and the answer 70% of the row width.
            if (compact) {
                Column(Modifier.padding(top = 12.dp)) {
                    questionBubble(Modifier.fillMaxWidth())
                    Spacer(Modifier.height(8.dp))
                    answerBubble(Modifier.fillMaxWidth())
                }
            } else {
                Row(Modifier.padding(top = 12.dp).fillMaxWidth()) {
                    questionBubble(Modifier.weight(0.3f))
                    Spacer(Modifier.width(12.dp))
                    answerBubble(Modifier.weight(0.7f))
                }
            }
        }

        val answer = state.answer
        if (answer != null) {
            // Each card is a triple of key, poster and click action. The "movie:" and "series:"
            // prefixes keep a movie and a series with the same numeric id from clashing as LazyRow
            // keys. A blank reason gives a poster with no subtitle.
            val movieCards = state.movies.map { (stream, reason) ->
                Triple(
                    "movie:${stream.streamId}",
                    PosterItem(
                        "movie:${stream.streamId}",
                        stream.name,
                        stream.icon,
                        stream.rating,
                        subtitle = if (!reason.isBlank()) reason else null,
                    ),
                    { selectedMovie.value = stream },
                )
            }
            val seriesCards = state.series.map { (item, reason) ->
                Triple(
                    "series:${item.seriesId}",
                    PosterItem(
                        "series:${item.seriesId}",
                        item.name,
                        item.cover,
                        item.rating,
                        subtitle = if (!reason.isBlank()) reason else null,
                    ),
                    { selectedSeries.value = item },
                )
            }
            // Movies come first, then series, in a single scrolling row.
            val cards = movieCards + seriesCards
            if (cards.isNotEmpty()) {
                LazyRow(
                    Modifier.padding(top = 10.dp).testTag("ai-posters"),
                    contentPadding = PaddingValues(2.dp, 6.dp, 20.dp, 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(cards, key = { it.first }) { (_, poster, onClick) ->
                        PosterCard(poster, compact = compact, onClick = onClick)
                    }
                }
            }
            // One card per channel result, with the note given for it.
            for ((channel, note) in state.channels) {
                ChannelCard(channel, note, scope)
            }
            // Follow-up choices from the answer call sendWithTimeout directly as a refine. A
            // choice with a null label sends "", which sendWithTimeout ignores as blank.
            if (answer.escolhas.isNotEmpty()) {
                Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (opcao in answer.escolhas) {
                        ActionButton(
                            opcao.rotulo ?: "",
                            Icons.AutoMirrored.Filled.ArrowForward,
                            primary = true,
                            modifier = Modifier.testTag("ai-option"),
                            small = true,
                            onClick = {
                                scope.launch {
                                    sendWithTimeout(context, opcao.rotulo ?: "", fromVoice = false, refine = true)
                                }
                            },
                        )
                    }
                }
            }
        }

        // When an answer needs the user's approval, the confirmation card shows until it is
        // confirmed or cancelled.
        val pending = state.pendingAction
        if (pending != null) {
            ConfirmAction(
                pending,
                {
                    // The request is cleared first, so the card leaves the screen before the
                    // action starts.
                    state.pendingAction = null
                    // Here the context is cast directly, without the wrapper unwrapping that
                    // sendMessage does. When it is not an Activity, the card closes and nothing
                    // runs.
                    val activity = context as? Activity
                    if (activity != null) {
                        // The runner's return value becomes the green done line shown below.
                        scope.launch { state.doneMessage = AiActionHandler.executeAction(activity, pending) }
                    }
                },
                { state.pendingAction = null },
            )
        }

        val done = state.doneMessage
        if (done != null) {
            Text(
                "\u2713 ".plus(done),
                Modifier.padding(top = 10.dp).testTag("ai-done"),
                color = Color(0xFF3DDC84),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        // Refine buttons appear only once an answer exists and no request is running.
        if (state.answer != null && !state.loading) {
            Row(Modifier.padding(top = 10.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                if (!compact) {
                    Text(
                        "REFINAR",
                        Modifier.padding(end = 8.dp),
                        color = AppColors.textMuted,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Weight 1 lets the refine list take whatever width the optional label leaves.
                LazyRow(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(refineOptions) { option ->
                        ActionButton(option, null, small = true, onClick = { state.ask(context, option, refine = true) })
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Starts speech capture under the "ai" source and asks the recognised text as a voice question.
 * This does nothing unless the context is a ComponentActivity.
 */
fun registerAiCommand(context: Context) {
    val state = AiState
    val activity = context as? ComponentActivity
    if (activity != null) {
        VoiceController.startVoice(activity, "ai") { text -> state.ask(context, text, fromVoice = true) }
    }
}

/**
 * Shows the answer text, capped at three lines, next to an accent bar, with summary chips and the
 * active filter below. IntrinsicSize.Min on the row lets the bar's fillMaxHeight match the text
 * column's height. For example, the summary "Ação · 2h · · Dublado" becomes the chips Ação, 2h and
 * Dublado, because blank parts are dropped and at most four chips are kept.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AiAnswer(resposta: AiClient.Resposta) {
    val state = AiState
    Row(Modifier.fillMaxWidth(1f).height(IntrinsicSize.Min).testTag("ai-answer")) {
        Box(
            Modifier
                .width(3.dp)
                .fillMaxHeight(1f)
                .clip(RoundedCornerShape(2.dp))
                .background(Color(0xFFA98BFF)),
        )
        Column(Modifier.padding(start = 12.dp)) {
            Text(
                resposta.texto ?: "",
                color = Color(0xFFEEF1FA),
                fontSize = 15.sp,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
            // The summary arrives as one line with "·" between its parts.
            val chips = (resposta.resumo ?: "").split("·").map { it.trim() }.filter { !it.isBlank() }.take(4)
            // The chip row is drawn when there is at least one chip or an active filter. The
            // filter chip uses the accent colours so it stands apart from the grey summary chips.
            if (chips.isNotEmpty() || state.activeFilter != null) {
                FlowRow(
                    Modifier.padding(top = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    chips.forEach { StatusText(it, Color.White.copy(alpha = 0.08f), AppColors.textMuted) }
                    AiState.activeFilter?.let { StatusText(it, Color(0x33A98BFF), Color(0xFFA98BFF)) }
                }
            }
        }
    }
}

/**
 * A single-line field bound straight to state.input, so typed text and text set elsewhere, such as
 * the empty input after a command, stay in sync. Both the Done and Search keyboard actions submit,
 * and the search action is requested from the keyboard. Height is 42dp on compact screens and 38dp
 * otherwise.
 */
@Composable
fun AiInputField(
    modifier: Modifier,
    context: Context,
    compact: Boolean,
    onMic: () -> Unit,
    onSubmit: () -> Unit,
) {
    val state = AiState
    // The same interaction source goes to the text field and to the focus collector, so the
    // background brightens while the field holds focus.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    BasicTextField(
        value = state.input,
        onValueChange = { state.input = it },
        modifier = modifier.height(if (compact) 42.dp else 38.dp).testTag("ai-field"),
        textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onDone = { onSubmit() }, onSearch = { onSubmit() }),
        singleLine = true,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(Color.White),
        decorationBox = { innerTextField ->
            Box(
                Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White.copy(alpha = if (focused) 0.12f else 0.06f))
                    .padding(horizontal = if (compact) 12.dp else 14.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                innerTextField()
            }
        },
    )
}

/**
 * A clickable box whose only feedback is focus styling: the border thickens from 1dp to 3dp and
 * turns solid white, and the background brightens. The ripple is turned off with indication =
 * null.
 */
@Composable
fun SuggestionChip(modifier: Modifier, onClick: () -> Unit, content: @Composable () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    Box(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = if (focused) 0.16f else 0.05f))
            .border(
                if (focused) 3.dp else 1.dp,
                if (focused) Color.White else Color.White.copy(alpha = 0.1f),
                RoundedCornerShape(12.dp),
            )
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        content()
    }
}

/**
 * One row per channel result: logo, name, the optional note, and a watch button. The button starts
 * playback in a coroutine from the caller's scope.
 */
@Composable
fun ChannelCard(stream: LiveStream, note: String, scope: CoroutineScope) {
    val context = LocalContext.current
    Row(
        Modifier
            .padding(top = 8.dp)
            .fillMaxWidth(1f)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.05f))
            .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("ai-channel"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            stream.icon,
            stream.name,
            Modifier
                .size(72.dp, 40.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White.copy(alpha = 0.08f)),
        )
        // A filled weight makes the text column take all free width, which pushes the button to
        // the right edge. Name and note are each cut to one line.
        Column(Modifier.padding(start = 12.dp).weight(1f, true)) {
            Text(
                stream.name,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            if (!note.isBlank()) {
                Text(note, color = AppColors.textMuted, fontSize = 12.sp, maxLines = 1)
            }
        }
        ActionButton(
            "Assistir",
            Icons.Filled.PlayArrow,
            primary = true,
            small = true,
            onClick = { scope.launch { liveStreamIdJob(context, stream) } },
        )
    }
}

/**
 * A single-line pill no wider than 360dp. Longer text is cut with an ellipsis.
 */
@Composable
fun StatusText(text: String, background: Color, color: Color) {
    Text(
        text,
        Modifier
            .widthIn(max = 360.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(background)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = color,
        fontSize = 11.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Shows the request's title, an optional detail line, and confirm and cancel buttons. Focus moves
 * to the confirm button each time a new request arrives. The confirm label follows the action
 * kind, and any kind not listed gets the generic confirm label.
 */
@Composable
fun ConfirmAction(request: AiConfirmRequest, onConfirm: () -> Unit, onCancel: () -> Unit) {
    val focusRequester = remember { FocusRequester() }
    // Runs after composition, when the focus requester is already attached to the confirm button,
    // and again whenever the request object changes.
    LaunchedEffect(request) {
        focusRequester.requestFocus()
    }
    Column(
        Modifier
            .padding(top = 10.dp)
            .fillMaxWidth(1f)
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFF141A2A))
            .border(2.dp, Color(0xFFA98BFF), RoundedCornerShape(14.dp))
            .padding(14.dp)
            .testTag("ai-confirm"),
    ) {
        Text(request.title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
        if (!request.detail.isBlank()) {
            Text(request.detail, Modifier.padding(top = 4.dp), color = AppColors.textSecondary, fontSize = 14.sp)
        }
        Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            val label = when (request.action.kind) {
                "favoritar" -> "\u2713 Favoritar"
                "lembrar" -> "\u2713 Lembrar"
                "gravar" -> "\u2713 Gravar"
                else -> "\u2713 Confirmar"
            }
            ActionButton(
                label,
                Icons.Filled.Check,
                primary = true,
                modifier = Modifier.focusRequester(focusRequester).testTag("ai-confirm-ok"),
                onClick = onConfirm,
            )
            ActionButton("Cancelar", Icons.Filled.Close, onClick = onCancel)
        }
    }
}

/**
 * A loading banner with three pulsing dots. The shared pulse goes from 0.25 to 1 and back over
 * 600ms each way. The dots are scaled by 1, 0.7 and 0.4, so at the lowest point their alphas are
 * 0.25, 0.175 and 0.1.
 */
@Composable
fun ThinkingDots(question: String) {
    val transition = rememberInfiniteTransition("dots")
    val pulse by transition.animateFloat(
        0.25f,
        1f,
        infiniteRepeatable(tween(600), RepeatMode.Reverse),
        "a",
    )
    Row(
        Modifier
            .fillMaxWidth(1f)
            .clip(RoundedCornerShape(12.dp))
            .background(Brush.linearGradient(listOf(Color(0x1F6FA8FF), Color(0x1FA98BFF))))
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .testTag("ai-thinking"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.AutoAwesome, null, Modifier.size(18.dp), tint = Color(0xFFB9A6FF))
        Column(Modifier.padding(start = 10.dp).weight(1f, true)) {
            Text("Procurando na sua lista…", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text("leva de 1 a 3 segundos", color = AppColors.textMuted, fontSize = 11.sp)
        }
        for (i in 0 until 3) {
            // Each dot pulses a little dimmer than the one before it.
            val dotAlpha = when (i) {
                0 -> pulse
                1 -> pulse * 0.7f
                else -> pulse * 0.4f
            }
            Box(
                Modifier
                    .padding(horizontal = 3.dp)
                    .size(8.dp)
                    .alpha(dotAlpha)
                    .clip(CircleShape)
                    .background(Color(0xFFA98BFF)),
            )
        }
    }
}

/**
 * For a new question, text recognised as a quick command is resolved against the channel list and
 * run directly, without using the AI. Everything else, and every refine, resets the answer state,
 * builds a context payload, asks AiApi, and updates quota, status, results and any requested
 * action. The reply may then be spoken when AiSpeech allows it for this source.
 */
suspend fun sendMessage(context: Context, text: String, fromVoice: Boolean, refine: Boolean) {
    val state = AiState
    if (!refine) {
        // The wake-word-stripped form is used when there is one. Otherwise the normalised text is
        // matched against the command patterns.
        var command = SpokenCommandParser.normalize(text)
        val stripped = SpokenCommandParser.stripMegaPrefix(text)
        if (stripped != null) {
            command = stripped
        }
        // Text counts as a command when it fully matches commandPattern, or when channelPattern
        // finds a non-blank match anywhere in it.
        val isCommand = SpokenCommandParser.commandPrefixRegex.matches(command) ||
            SpokenCommandParser.playCommandRegex.find(command, 0)?.value?.isBlank() == false
        if (isCommand) {
            state.loading = true
            // Unwrap the context until the hosting Activity is reached.
            var base = context
            // Activity is itself a ContextWrapper, so the loop must stop on it explicitly.
            // Otherwise it would go past the Activity to its base context.
            while (base is ContextWrapper && base !is Activity) {
                base = base.baseContext
            }
            val activity = base as? Activity
            val channels = CommandRouter.loadLiveStreams()
            val result = withContext(Dispatchers.IO) { SpokenCommandParser.parseIntent(text, channels) }
            // When no Activity is found, or the command resolves to not found or not understood,
            // control falls through to the AI question below.
            if (activity != null && result !is EmptyIntent && result !is FreeTextCommand) {
                state.input = ""
                state.error = null
                state.limitReached = false
                // The raw text, not the stripped command, goes to execute. The early return skips
                // the AI call, so the command uses no quota.
                CommandRouter.dispatchCommand(activity, text, "ai")
                return
            }
        }
    }

    // A refine joins the new text to the current question, so "Filme de ação" refined with "Mais
    // curtos" becomes "Filme de ação · Mais curtos". The old question is also passed on as
    // previous.
    val previous = if (refine) state.question else null
    val question = if (refine) "${state.question} · $text" else text
    state.question = question
    state.fromVoice = fromVoice
    state.loading = true
    state.error = null
    state.doneMessage = null
    state.pendingAction = null
    state.limitReached = false
    // A refine keeps the old answer and cards on screen while the new request runs. A fresh
    // question clears them.
    if (!refine) {
        state.answer = null
        state.movies = emptyList()
        state.series = emptyList()
        state.channels = emptyList()
    }
    state.activeFilter = null
    state.pendingFilter = null
    state.lastFilter = null

    // The payload is built off the main thread. A null result becomes an empty payload, so the
    // request still goes out.
    val payload = withContext(Dispatchers.IO) { AiPromptCoroutine(refine, previous, text) }
        ?: AiContext.Payload(emptyList(), emptyList(), "")
    val resposta = AiService.perguntar(text, payload, previous)
    state.loading = false
    // A negative count or a zero limit leaves the stored values as they were.
    if (resposta.restantes >= 0) {
        state.remaining = resposta.restantes
    }
    if (resposta.limite > 0) {
        state.limit = resposta.limite
    }
    val situacao = resposta.situacao
    if (situacao != null) {
        // A server "teste" status is shown as "ativo" when the local license check reports
        // "ativo".
        state.status = if (situacao == "teste" && AiService.statusAtual == "ativo") "ativo" else situacao
    }
    // A failure returns before the answer is stored, so a failed refine keeps the previous answer.
    // When the limit is reached outside the trial, the daily-limit message replaces the server
    // error. In the trial, the server's message is kept.
    if (!resposta.ok) {
        state.error = resposta.erro ?: "Assistente indisponível no momento."
        state.limitReached = resposta.limite_atingido
        if (state.limitReached && state.status != "teste") {
            state.error = "Você usou as perguntas de hoje. Volte amanhã!"
        }
        if (AiSpeech.shouldSpeak(fromVoice)) {
            AiSpeech.speak(context, state.error!!)
        }
        return
    }
    state.answer = resposta

    // The ids of every item and channel sent in the payload, handed to applyResults together with
    // the response.
    val ids = payload.itens.map { it.id }.toSet() + payload.canais.map { it.id }.toSet()
    withContext(Dispatchers.IO) { state.applyResults(resposta, ids, text) }

    val acao = resposta.acaoPedida
    if (acao != null) {
        // The action is prepared off the main thread. A ready request either waits for the user's
        // confirmation or, when none is needed and the context is an Activity, runs at once. A
        // failure message is shown only when it is not blank.
        when (val plan = withContext(Dispatchers.IO) { AiActionHandler.resolveAction(acao) }) {
            is AiActionConfirm -> {
                val request = plan.request
                if (request.needsConfirmation) {
                    state.pendingAction = request
                } else {
                    val activity = context as? Activity
                    if (activity != null) {
                        state.doneMessage = AiActionHandler.executeAction(activity, request)
                    }
                }
            }
            is AiFail -> {
                if (!plan.message.isBlank()) {
                    state.error = plan.message
                }
            }
        }
    }

    if (AiSpeech.shouldSpeak(fromVoice)) {
        // The spoken line is preferred. A blank or null one falls back to the answer text, then to
        // "".
        val fala = resposta.fala?.takeIf { !it.isBlank() }
        AiSpeech.speak(context, fala ?: resposta.texto ?: "")
    }
}

/**
 * Ignores blank text, and any call made while a request is already loading. Limits sendMessage to
 * AiState.timeoutMs: when time runs out, withTimeoutOrNull returns null and a retry message is
 * set. Cancellation is rethrown so that cancelling the caller still works. Any other error becomes
 * a generic message.
 */
suspend fun sendWithTimeout(context: Context, text: String, fromVoice: Boolean, refine: Boolean) {
    val state = AiState
    if (text.isBlank() || state.loading) return
    try {
        val finished = withTimeoutOrNull(AiState.timeoutMs) {
            sendMessage(context, text, fromVoice, refine)
            true
        }
        if (finished == null) {
            state.error = "O assistente demorou para responder. Tente de novo."
            if (AiSpeech.shouldSpeak(fromVoice)) {
                AiSpeech.speak(context, state.error!!)
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        state.error = "Não consegui responder agora. Tente de novo."
    } finally {
        // Always clears loading. This matters because the command path in sendMessage sets loading
        // and returns without clearing it.
        state.loading = false
    }
}
