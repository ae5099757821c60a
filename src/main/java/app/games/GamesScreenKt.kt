/*
 * Builds the games screen in Compose. A tab row switches between the day's games, live-only games,
 * a Brasileirão list and a fights list, and each entry is drawn as a game card. Data comes from
 * GamesRepository's lists and loading and error flags: gamesScreen triggers the loads, and the
 * section composables filter and group what they read. A card tap either goes straight to the
 * player through openPlayer using the first matched channel, or opens the channel-picker dialog
 * when no channel is matched. groupChip writes the shared qualityRequest, and gamesScreen shows
 * the quality dialog while it holds a value and clears it on dismiss or pick.
 */
package app.games

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.up10.iptv.data.Category
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.FavTeams
import com.up10.iptv.data.Game
import com.up10.iptv.data.GamesRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.Section
import com.up10.iptv.data.Team
import kotlinx.coroutines.launch
import app.player2.PlayerLauncher
import app.theme.AppColors.live as LiveRed
import app.theme.AppColors.textMuted as TextMuted
import app.theme.AppColors.textOnLight as TextOnLight
import app.theme.AppColors.textPrimary as TextPrimary
import app.ui.GlassDialog
import app.loading.SessionLoadingScreen as LoadingOverlay
import app.ui2.LocalScreenConfig as LocalUiMode
import uikit.MessageText
import common.focusGlow
import app.widgets.marqueeWhen as focusMarquee
import app.widgets.marqueeOverflow as focusOverflow
import app.widgets.formatClock as formatTime
import uikit.glass
import uikit.remoteKeys
import buttons.PillButton
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Accent shared by the channel chips, the group chips and the channel and quality dialogs for
 * focus glows and dialog accents.
 */
private val accentColor = Color(0xFF21A366)


private val zeroFlags = 0

/** Seção do Brasileirão: jogos agrupados por dia. */
@Composable
fun brasileiraoSection(
    onCornerTap: (LiveStream) -> Unit,
    onSelect: (Game) -> Unit,
    onlyWithChannels: Boolean,
    onGameSelected: () -> Unit,
) {
    val all = GamesRepository.brasileirao
    // When onlyWithChannels is false every game passes; when it is true, games with no matched
    // channel are dropped.
    val shown = all.filter { !onlyWithChannels || it.channels.isNotEmpty() }
    // Counted over all games regardless of the toggle, so the toggle button can still show the
    // number after those games are revealed.
    val hiddenCount = all.count { it.channels.isEmpty() }
    when {
        // Loading and error screens replace the list only when nothing can be shown, so already
        // loaded games stay visible during a reload or after a failure.
        GamesRepository.brasileiraoLoading && shown.isEmpty() -> LoadingOverlay()
        GamesRepository.brasileiraoError != null && shown.isEmpty() ->
            MessageText(GamesRepository.brasileiraoError!!)
        shown.isEmpty() -> Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Tells "all filtered out" apart from "none at all": for example, with 3 games that
            // all lack channels and the filter on, the first message shows along with a button to
            // reveal them.
            Text(
                if (hiddenCount > 0 && onlyWithChannels)
                    "Nenhum passa nos canais da sua lista"
                else "Nenhum jogo do Brasileirão Série A nos próximos 14 dias",
                color = TextMuted,
                fontSize = 16.sp,
            )
            if (hiddenCount > 0 && onlyWithChannels) {
                // Passes showing = false because this branch is only reached while the list is
                // filtered.
                hiddenGamesToggle(hiddenCount, false, onGameSelected)
            }
        }
        else -> {
            // Insertion-ordered map: every game of a day lands in one group, and the groups appear
            // in the order their first game arrives from the repository, since nothing is
            // re-sorted here.
            val byDay = linkedMapOf<String, MutableList<Game>>()
            for (g in shown) {
                val key = formatDayLabel(g.startMs)
                byDay.getOrPut(key) { mutableListOf() }.add(g)
            }
            LazyColumn(
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Each day emits one bold header item followed by one item per game.
                byDay.forEach { (day, games) ->
                    item { Text(day, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
                    items(games) { g ->
                        gameCard(g, onCornerTap, onSelect)
                    }
                }
                if (hiddenCount > 0) {
                    // showing is !onlyWithChannels, so once everything is shown the same button
                    // offers to hide the channel-less games again.
                    item { hiddenGamesToggle(hiddenCount, !onlyWithChannels, onGameSelected) }
                }
            }
        }
    }
}

/** Chip de canal (logo + nome) que ganha destaque ao receber foco. */
@Composable
fun channelChip(stream: LiveStream, onClick: () -> Unit) {
    // One interaction source is shared by clickable and the focus collector, so keyboard or remote
    // focus drives the scale, glow and colors.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val shape = RoundedCornerShape(50)
    // Grows the chip by 7% while it is focused.
    val scale by animateFloatAsState(if (focused) 1.07f else 1f, label = "chChip")
    Row(
        Modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .focusGlow(focused, shape, accentColor)
            .clip(shape)
            .background(if (focused) Color.White else Color.White.copy(alpha = 0.1f))
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The logo box is fixed at 34×22 dp whatever the image size, which keeps chip heights
        // even.
        AsyncImage(model = stream.icon, contentDescription = null, modifier = Modifier.size(34.dp, 22.dp))
        Spacer(Modifier.width(6.dp))
        // The name is capped at 140 dp; it scrolls through focusMarquee when focused and otherwise
        // uses the overflow given by focusOverflow.
        Text(
            stream.name,
            Modifier.widthIn(max = 140.dp).focusMarquee(focused),
            color = if (focused) TextOnLight else Color.White,
            fontSize = 12.sp,
            fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal,
            overflow = focusOverflow(focused),
            maxLines = 1,
        )
        Spacer(Modifier.width(4.dp))
        Icon(
            Icons.Filled.PlayArrow,
            null,
            Modifier.size(16.dp),
            tint = if (focused) accentColor else Color.White,
        )
    }
}

/** Seletor de canal: tudo dentro da bolha da lista de canais — sem sair da tela. */
@Composable
fun channelPicker(game: Game, onDismiss: () -> Unit, onPick: (LiveStream) -> Unit) {
    // Plain remember, so the filter text is reset each time the dialog leaves and re-enters
    // composition.
    var filter by remember { mutableStateOf("") }
    val pool = GamesRepository.sportsPool
    // Single-competitor events (blank away name) show only the home name in the subtitle.
    val title = if (game.away.name.isBlank()) game.home.name
        else "${game.home.name} x ${game.away.name}"
    // Recomputed only when the filter or the pool changes. The needle and each channel name both
    // pass through GamesRepository.norm, so they are normalized the same way. The result is capped
    // at 80 entries: a blank filter gives the first 80 of the pool.
    val list = remember(filter, pool) {
        val needle = GamesRepository.norm(filter)
        (if (needle.isBlank()) pool.take(80)
        else pool.filter { GamesRepository.norm(it.name).contains(needle) }.take(80))
    }
    GlassDialog(
        onClose = onDismiss,
        title = "Em qual canal passa?",
        icon = Icons.Filled.LiveTv,
        color = accentColor,
        subtitle = "$title · o app lembra da sua escolha",
    ) {
        TextField(
            value = filter,
            onValueChange = { filter = it },
            label = { Text("Filtrar pelo nome do canal") },
        )
        Spacer(Modifier.height(6.dp))
        // An empty result shows a message instead of the scrolling list.
        if (list.isEmpty()) {
            Text("Nenhum canal encontrado", color = TextMuted, fontSize = 14.sp)
        } else {
            Column(
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = 320.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Each match is a channelChip; picking one hands the stream to onPick, and the
                // caller decides what happens next.
                list.forEach { s ->
                    channelChip(s) { onPick(s) }
                }
            }
        }
    }
}

/** Botão pequeno para escolher o time favorito do jogo (ou trocar se já tiver). */
@Composable
fun favTeamButton(game: Game) {
    // Local flag; pressing the button again closes the dialog as well as opening it.
    var picking by remember { mutableStateOf(false) }
    // The star is filled when either team of the game is a favorite according to FavTeams.any.
    val hasFav = FavTeams.any(game)
    val icon = if (hasFav) Icons.Filled.Star else Icons.Filled.StarBorder
    val color = if (hasFav) Color(0xFFFFD54F) else TextPrimary
    PillButton(
        text = "Meu time",
        icon = icon,
        color = color,
        onClick = { picking = !picking },
    )
    if (picking) {
        GlassDialog(
            onClose = { picking = false },
            title = "Qual é o seu time?",
            icon = Icons.Filled.Star,
            color = Color(0xFFFFD54F),
            subtitle = "Os jogos dele aparecem primeiro, com ★",
        ) {
            // Lists both teams. A tap toggles that team without closing the dialog, so both can be
            // starred or unstarred in one visit.
            listOf(game.home, game.away).forEach { team ->
                PillButton(
                    text = team.name,
                    icon = if (FavTeams.has(team)) Icons.Filled.Star else Icons.Filled.StarBorder,
                    onClick = { FavTeams.toggle(team) },
                )
            }
        }
    }
}

/** Seção de lutas: eventos agrupados por dia. */
@Composable
fun fightsSection(
    onCornerTap: (LiveStream) -> Unit,
    onSelect: (Game) -> Unit,
    onlyWithChannels: Boolean,
    onGameSelected: () -> Unit,
) {
    // Follows the same filtering, loading, error, empty and day-grouping rules as
    // brasileiraoSection, but reads the fights state and uses its own empty message.
    val all = GamesRepository.fights
    val shown = all.filter { !onlyWithChannels || it.channels.isNotEmpty() }
    val hiddenCount = all.count { it.channels.isEmpty() }
    when {
        // As in the Brasileirão section, loading and errors take over only when the filtered list
        // is empty.
        GamesRepository.fightsLoading && shown.isEmpty() -> LoadingOverlay()
        GamesRepository.fightsError != null && shown.isEmpty() ->
            MessageText(GamesRepository.fightsError!!)
        shown.isEmpty() -> Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                if (hiddenCount > 0 && onlyWithChannels)
                    "Nenhum passa nos canais da sua lista"
                else "Nenhuma luta do Combate ou do UFC encontrada nos próximos dias",
                color = TextMuted,
                fontSize = 16.sp,
            )
            if (hiddenCount > 0 && onlyWithChannels) {
                hiddenGamesToggle(hiddenCount, false, onGameSelected)
            }
        }
        else -> {
            // Same insertion-ordered grouping by formatDayLabel, so day order follows the first
            // appearance of each day.
            val byDay = linkedMapOf<String, MutableList<Game>>()
            for (g in shown) {
                val key = formatDayLabel(g.startMs)
                byDay.getOrPut(key) { mutableListOf() }.add(g)
            }
            LazyColumn(
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                byDay.forEach { (day, games) ->
                    item { Text(day, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
                    items(games) { g ->
                        gameCard(g, onCornerTap, onSelect)
                    }
                }
                // The toggle is shown whenever some fight lacks a channel, labelled to hide or
                // reveal depending on the current filter.
                if (hiddenCount > 0) {
                    item { hiddenGamesToggle(hiddenCount, !onlyWithChannels, onGameSelected) }
                }
            }
        }
    }
}

/** Card do jogo: status à esquerda, times e canais à direita; foco via borda e escala. */
@Composable
fun gameCard(
    game: Game,
    onCornerTap: (LiveStream) -> Unit,
    onSelect: (Game) -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Focused cards grow by 2%.
    val scale by animateFloatAsState(if (focused) 1.02f else 1f, label = "gameCard")
    val compact = LocalUiMode.current.isCompact
    // Finished games ("post") are drawn at 60% opacity unless focused, so they still read clearly
    // under focus.
    val isPost = game.state == "post"
    Row(
        modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                alpha = if (isPost && !focused) 0.6f else 1f
            }
            .glass(shape, 0.72f)
            .then(
                if (game.live) {
                    Modifier
                        .background(
                            Brush.horizontalGradient(listOf(LiveRed.copy(alpha = 0.22f), Color.Transparent)),
                            shape,
                        )
                        .border(1.dp, LiveRed.copy(alpha = 0.5f), shape)
                } else {
                    Modifier
                },
            )
            .then(if (focused) Modifier.border(2.dp, Color.White, shape) else Modifier)
            .clickable(interactionSource = interaction, indication = null) {
                // With at least one matched channel the tap plays the first one directly; with
                // none it calls onSelect, which opens the channel picker in gamesScreen.
                if (game.channels.isNotEmpty()) onCornerTap(game.channels.first()) else onSelect(game)
            }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The status column is 78 dp in compact mode and 80 dp otherwise, keeping every card's
        // divider aligned.
        gameStatus(game, if (compact) 78.dp else 80.dp)
        Box(
            Modifier
                .width(1.dp)
                .height(60.dp)
                .background(Color.White.copy(alpha = 0.1f)),
        )
        Spacer(Modifier.width(12.dp))
        // Coluna #2: times + canais.
        Column(Modifier.weight(1f)) {
            gameTeams(game, Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            gameChannels(game, onCornerTap, onSelect, Modifier.fillMaxWidth())
        }
    }
}

/**
 * Bloco de escolha de canal/grupo: mostra os grupos de canais atribuídos ao jogo.
 * Quando não há canais, mostra ações contextuais; encerrado não mostra nada.
 */
@Composable
fun gameChannels(
    game: Game,
    onCornerTap: (LiveStream) -> Unit,
    onSelect: (Game) -> Unit,
    modifier: Modifier,
) {
    // Taken from the compact flag. The favorite button is skipped in compact mode because
    // teamBadge shows its own star button there.
    val touchTV = LocalUiMode.current.isCompact
    Column(modifier) {
        if (game.channels.isEmpty()) {
            // Appends up to two broadcast names after the note, for example " · A, B", and trims
            // to a single ellipsized line.
            Text(
                "Canal não identificado na sua lista" +
                    if (game.broadcasts.isNotEmpty())
                        " · " + game.broadcasts.take(2).joinToString()
                    else "",
                color = TextMuted,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Em post, não há opção de canal. Em pre/in, o usuário pode escolher manualmente.
                if (game.state != "post") {
                    // Manual channel choice is offered only for games not yet finished.
                    PillButton(
                        text = "Escolher o canal",
                        icon = Icons.Filled.LiveTv,
                        accent = true,
                        onClick = { onSelect(game) },
                    )
                }
                // Favoritar quando não há canal.
                if (game.away.name.isNotBlank() && !touchTV) {
                    favTeamButton(game)
                }
            }
        } else if (game.state != "post") {
            // Chips por grupo (nome-base do canal), em linha horizontal.
            val groups = remember(game.channels) {
                // Groups streams that share a ChannelGroups base name into one chip; remembered
                // per channel list so it is not regrouped on every recomposition.
                game.channels.groupBy { ChannelGroups.baseName(it.name) }.toList()
            }
            // Keyed by game.id, so the expanded state resets when the card is reused for another
            // game.
            var expand by remember(game.id) { mutableStateOf(false) }
            val shown = if (expand) groups else groups.take(2)
            // Needs both state "pre" and a start time still in the future. A "pre" game whose
            // start has passed counts as not pre, so its chips are drawn as selected and no
            // reminder button appears.
            val isPre = game.state == "pre" && game.startMs > System.currentTimeMillis()
            LazyRow(
                contentPadding = PaddingValues(4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each group chip plays the first stream of its group; selected is !isPre, so
                // chips look active once the game is on.
                items(shown) { (base, streams) ->
                    groupChip(base, streams.first(), !isPre) { onCornerTap(streams.first()) }
                }
                if (groups.size > 2) {
                    item {
                        Text(
                            if (expand) "Menos ⌃" else "Ver todos (${groups.size}) ⌄",
                            Modifier.clickable(role = Role.Button) { expand = !expand },
                            color = TextMuted,
                            fontSize = 12.sp,
                        )
                    }
                }
                // reminderButton reads the first channel; this holds here because this branch runs
                // only when channels is non-empty.
                if (isPre) {
                    item { reminderButton(game) }
                }
                item {
                    PillButton(
                        text = "Escolher o canal",
                        icon = Icons.Filled.LiveTv,
                        onClick = { onSelect(game) },
                    )
                }
                // The favorite button appears only for two-sided games outside compact mode,
                // matching the empty-channel branch.
                if (game.away.name.isNotBlank() && !touchTV) {
                    item { favTeamButton(game) }
                }
            }
        } else {
            // Em post: não mostra canais.
        }
    }
}

/** Abre o player com a lista de canais, começando por `chosen` (incluído no início se faltar). */
fun openPlayer(streams: List<LiveStream>, ctx: Context, chosen: LiveStream) {
    // Prepends chosen when it is missing, so the player can always start on it. With streams [A,
    // B] and chosen C the list is [C, A, B] and start is 0; with chosen B it stays [A, B] and
    // start is 1.
    val list = if (streams.any { it.streamId == chosen.streamId }) streams else listOf(chosen) + streams
    // Everything is sent as a single section under a fixed "Jogos do dia" category, so the
    // player's section index is always 0.
    val sections = listOf(Section(Category("jogos", "Jogos do dia"), list))
    val start = list.indexOfFirst { it.streamId == chosen.streamId }
    // chosen is always in list at this point, so the index is found; coerceAtLeast keeps a
    // negative from ever reaching the player.
    PlayerLauncher.playChannelList(ctx, sections, 0, start.coerceAtLeast(0))
}

/** Liga + marcação do canal, seguidas das linhas dos dois times com placar. */
@Composable
fun gameTeams(game: Game, modifier: Modifier) {
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The league name takes the leftover width and ellipsizes, so the channel marker
            // beside it is never pushed out.
            Text(
                game.league.uppercase(),
                Modifier.weight(1f),
                color = Color(0xFF3DDC84),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Canal confirmado na sua lista (✓) ou só provável.
            if (game.channels.isNotEmpty()) {
                // channelsGuess marks channels that are only inferred (amber "provável");
                // otherwise the marker says the channel is confirmed in the list.
                Text(
                    if (game.channelsGuess) "  · provável" else "  ✓ na sua lista",
                    color = if (game.channelsGuess) Color(0xFFFFB547) else Color(0xFF3DDC84),
                    fontSize = 11.sp,
                    maxLines = 1,
                )
            }
        }
        Spacer(Modifier.height(4.dp))
        // Vencedor pelo placar: sem empate, o time com mais gols é destacado.
        val a = game.homeScore?.trim()?.toIntOrNull()
        val b = game.awayScore?.trim()?.toIntOrNull()
        val homeWon = a != null && b != null && a > b
        val awayWon = a != null && b != null && b > a
        // Membership in the shared favMatchIds set colors both score texts green, ahead of the
        // winner styling.
        val isMyFavMatch = GamesFilterState.favMatchIds.value.contains(game.id)
        teamBadge(game.home, game.homeScore, homeWon, isMyFavMatch)
        // Single-competitor events show only the home row.
        if (game.away.name.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            teamBadge(game.away, game.awayScore, awayWon, isMyFavMatch)
        }
    }
}

/** Status do jogo: ao vivo (minuto) / encerrado / data + hora de agendado. */
@Composable
fun gameStatus(game: Game, width: Dp) {
    Column(Modifier.width(width), horizontalAlignment = Alignment.CenterHorizontally) {
        when (game.state) {
            "in" -> {
                Text(
                    "● AO VIVO",
                    Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(LiveRed)
                        .padding(horizontal = 5.dp, vertical = 3.dp),
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Black,
                    softWrap = false,
                    maxLines = 1,
                )
                // Parse do minuto decorrente se houver formato tipo 45' ou 72'.
                val minute = Regex("(\\d{1,3}(\\+\\d{1,2})?)'").find(game.statusText)?.value
                // Without a minute, the raw status text is used, cut to 10 characters, unless it
                // is blank or just "Ao vivo"; then "ao vivo" is shown. A found minute gets the
                // larger 16 sp font.
                Text(
                    minute ?: game.statusText
                        .takeIf { it.isNotBlank() && !it.equals("Ao vivo", ignoreCase = true) }
                        ?.take(10) ?: "ao vivo",
                    Modifier.padding(top = 4.dp),
                    color = Color(0xFFFF8A80),
                    fontSize = if (minute != null) 16.sp else 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            "post" -> {
                // Finished games show only a fixed label, never the score here; the score stays in
                // teamBadge.
                Text("Encerrado", color = TextMuted, fontSize = 11.sp, maxLines = 1)
                Text(
                    "FIM",
                    color = TextMuted,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            else -> {
                // Agendado: dia/mês + hora — "Sáb 02/05".
                val dayMonth = SimpleDateFormat("EEE dd/MM", Locale("pt", "BR")).format(Date(game.startMs))
                // Compares the formatted strings, so "Hoje" replaces the label when the start
                // falls on the current day and month; pt-BR abbreviations are lowercase, hence the
                // capitalization otherwise.
                val label = if (dayMonth == SimpleDateFormat("EEE dd/MM", Locale("pt", "BR")).format(Date())) "Hoje"
                    else dayMonth.replaceFirstChar { it.uppercase() }
                Text(label, color = TextMuted, fontSize = 12.sp, maxLines = 1)
                Text(
                    formatTime(game.startMs),
                    color = TextPrimary,
                    fontSize = if (LocalUiMode.current.isCompact) 22.sp else 26.sp,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                )
                // Lembrete marcado (do primeiro canal), se houver.
                val best = game.channels.firstOrNull()
                // Reminder lookup uses the first channel's streamId and the start time, the same
                // key reminderButton sets and checks.
                if (best != null && Reminders.has(best.streamId, game.startMs)) {
                    Text(
                        "⏰ lembrete",
                        color = Color(0xFFFFB547),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/** Tela de jogos: filtros, listas e diálogos de canal e de qualidade. */
@Composable
fun gamesScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Index of the selected tab, 0 to 3 in the order of the tab labels; saveable so it survives
    // recreation.
    var filterMode by rememberSaveable { mutableIntStateOf(0) }
    // Refreshes the day's games once when the screen enters composition.
    LaunchedEffect(Unit) { GamesRepository.refresh() }
    // Then every ten minutes, and the live scores every minute, while the screen is shown.
    LaunchedEffect(Unit) { launch { refreshLiveGamesLoop() }; refreshGamesLoop() }
    // A separate effect runs the two loads in order, Brasileirão first and then fights.
    LaunchedEffect(Unit) {
        GamesRepository.loadBrasileirao()
        GamesRepository.loadFights()
    }
    // Restarts whenever the tab changes, so selecting "Ao vivo" refreshes again; on the first run
    // the mode is 0 and it does nothing.
    LaunchedEffect(filterMode) {
        if (filterMode == 1) GamesRepository.refresh()
    }
    // One showAll flag is shared by all four tabs, so revealing channel-less games on one tab
    // reveals them on the others too.
    var showAll by rememberSaveable { mutableStateOf(false) }
    val onlyWithChannels = !showAll
    // Non-null while the channel picker dialog is open for that game.
    var pickingGame by remember { mutableStateOf<Game?>(null) }
    // Modo 1 mostra só os jogos ao vivo; sem "mostrar todos", só os que têm canal.
    val games = GamesRepository.games.filter { game ->
        !((filterMode == 1 && !game.live) || (!showAll && game.channels.isEmpty()))
    }
    // Every matched channel across the three lists, deduplicated by streamId, becomes the player's
    // channel list, so zapping covers all of them.
    val allChannels = (GamesRepository.games + GamesRepository.brasileirao + GamesRepository.fights)
        .flatMap { it.channels }
        .distinctBy { it.streamId }
    // Shows the quality dialog while the shared request holds a name and its streams, and clears
    // the request on dismiss or pick.
    qualityRequest.value?.let { (name, streams) ->
        qualityPicker(
            name,
            streams,
            onDismiss = { qualityRequest.value = null },
            onPick = { stream ->
                qualityRequest.value = null
                openPlayer(allChannels, context, stream)
            },
        )
    }
    pickingGame?.let { game ->
        channelPicker(
            game,
            onDismiss = { pickingGame = null },
            onPick = { stream ->
                GamesRepository.setManualChannel(game, stream)
                pickingGame = null
                openPlayer(allChannels, context, stream)
            },
        )
    }
    val onSelect: (Game) -> Unit = { pickingGame = it }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Attached only to the list of tabs 0 and 1; the two sections keep their own list state.
        val listState = rememberLazyListState()
        val onPlay: (LiveStream) -> Unit = { openPlayer(allChannels, context, it) }
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = if (maxWidth > 900.dp) 32.dp else 16.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("Jogos do dia", "Ao vivo", "Brasileirão", "Lutas").forEachIndexed { index, label ->
                    val selected = filterMode == index
                    Text(
                        label,
                        Modifier
                            .clip(RoundedCornerShape(50))
                            .background(if (selected) Color.White else Color.White.copy(alpha = 0.1f))
                            .clickable(role = Role.Tab) {
                                filterMode = index
                                // Each tab click scrolls the shared list back to the top.
                                scope.launch { listState.scrollToItem(0) }
                            }
                            .padding(horizontal = 14.dp, vertical = 7.dp),
                        color = if (selected) TextOnLight else Color.White,
                        fontSize = 13.sp,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            when (filterMode) {
                2 -> brasileiraoSection(onPlay, onSelect, onlyWithChannels) { showAll = !showAll }
                3 -> fightsSection(onPlay, onSelect, onlyWithChannels) { showAll = !showAll }
                else -> LazyColumn(
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(games, key = { it.id }) { game ->
                        gameCard(game, onPlay, onSelect)
                    }
                    // Counts over all games, not only live ones, so on the live tab the number can
                    // include games the live filter would hide anyway.
                    val hidden = GamesRepository.games.count { it.channels.isEmpty() }
                    if (hidden > 0) {
                        item { hiddenGamesToggle(hidden, showAll) { showAll = !showAll } }
                    }
                }
            }
        }
    }
}

/** Chip de grupo de canais; toque longo abre a escolha de qualidade. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun groupChip(name: String, stream: LiveStream, selected: Boolean, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val shape = RoundedCornerShape(50)
    val scale by animateFloatAsState(if (focused) 1.07f else 1f, label = "grpChip")
    // Outras versões do mesmo canal (mesmo nome-base), no máximo 8 com o próprio canal.
    val base = ChannelGroups.baseName(stream.name)
    val pool = (GamesRepository.sportsPool + GamesRepository.games.flatMap { it.channels })
        .distinctBy { it.streamId }
    val options = (
        listOf(stream) + pool.filter {
            it.streamId != stream.streamId && ChannelGroups.baseName(it.name).equals(base, ignoreCase = true)
        }
        ).take(8)
    // Writes the shared request with the chip's name and its options; gamesScreen reads it and
    // shows qualityPicker.
    val openQualities = { qualityRequest.value = name to options }
    val compact = LocalUiMode.current.isCompact
    Row(
        Modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .focusGlow(focused, shape, accentColor)
            .clip(shape)
            .background(if (focused || selected) Color.White else Color.White.copy(alpha = 0.1f))
            .remoteKeys(onClick, { openQualities() })
            .combinedClickable(
                interactionSource = interaction,
                indication = null,
                onLongClick = { openQualities() },
                onClick = onClick,
            )
            .padding(
                horizontal = if (compact) 10.dp else 12.dp,
                vertical = if (compact) 5.dp else 7.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val highlighted = focused || selected
        // Selected chips get a leading play icon and a white background even without focus.
        if (selected) {
            Icon(Icons.Filled.PlayArrow, null, Modifier.size(16.dp), tint = TextOnLight)
            Spacer(Modifier.width(4.dp))
        }
        AsyncImage(model = stream.icon, contentDescription = null, modifier = Modifier.size(30.dp, 20.dp))
        Spacer(Modifier.width(6.dp))
        Text(
            name,
            Modifier.widthIn(max = 130.dp),
            color = if (highlighted) TextOnLight else Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/** Botão para mostrar ou esconder os jogos sem canal na lista. */
@Composable
fun hiddenGamesToggle(count: Int, showing: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The label and icon flip with showing, so the same button reveals or hides the
        // channel-less games.
        PillButton(
            text = if (showing) "Esconder os $count jogos sem canal na sua lista"
                else "Ver $count jogo(s) sem canal na sua lista",
            icon = if (showing) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
            onClick = onClick,
        )
    }
}

/** Diálogo para escolher a qualidade (stream) de um grupo de canais. */
@Composable
fun qualityPicker(
    name: String,
    streams: List<LiveStream>,
    onDismiss: () -> Unit,
    onPick: (LiveStream) -> Unit,
) {
    GlassDialog(
        onClose = onDismiss,
        title = "Escolher a qualidade",
        icon = Icons.Filled.LiveTv,
        color = accentColor,
        subtitle = name,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .heightIn(max = 320.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // One chip per stream, with no limit of its own; groupChip already caps the options at
            // 8.
            streams.forEach { s ->
                channelChip(s) { onPick(s) }
            }
        }
    }
}

/** Botão para marcar lembrete do jogo no primeiro canal. */
@Composable
fun reminderButton(game: Game) {
    val ctx = LocalContext.current
    // Usa o primeiro canal do jogo para marcar o lembrete.
    val best = game.channels.first()
    // Looks up a reminder by the first channel's streamId and the game's start time.
    val hasReminder = Reminders.has(best.streamId, game.startMs)
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val shape = RoundedCornerShape(50)
    val gold = Color(0xFFFFB547)
    val scale by animateFloatAsState(if (focused) 1.07f else 1f, label = "remChip")
    Row(
        Modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .focusGlow(focused, shape, gold)
            .clip(shape)
            .background(
                when {
                    focused -> Color.White
                    hasReminder -> gold.copy(alpha = 0.25f)
                    else -> Color.White.copy(alpha = 0.1f)
                },
            )
            .border(1.dp, if (hasReminder && !focused) gold.copy(alpha = 0.7f) else Color.Transparent, shape)
            .clickable(interactionSource = interaction, indication = null) {
                // Sets the reminder through Reminders with the context, the first channel and the
                // game.
                Reminders.set(ctx, best, game)
            }
            .padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Alarm, null, Modifier.size(16.dp), tint = if (focused) TextOnLight else gold)
        Spacer(Modifier.width(6.dp))
        Text(
            if (hasReminder) "Lembrete ativo" else "Lembrar",
            color = if (focused) TextOnLight else Color.White,
            fontSize = 12.sp,
            fontWeight = if (!focused && !hasReminder) FontWeight.Normal else FontWeight.Bold,
            maxLines = 1,
        )
    }
}

/** Um selo de time: logo + nome + (dourado se for meu favorito) + placar se houver. */
@Composable
fun teamBadge(team: Team, score: String?, isWinner: Boolean, isMyFav: Boolean) {
    // Favorite state comes from FavTeams for this team alone, separate from the match-level
    // isMyFav.
    val isFav = FavTeams.has(team)
    val compact = LocalUiMode.current.isCompact
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier
                .size(26.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.08f)),
            contentAlignment = Alignment.Center,
        ) {
            // Without a logo, the first letter of the name is drawn in the circle instead.
            if (team.logo != null) {
                AsyncImage(
                    model = team.logo,
                    contentDescription = team.name,
                    modifier = Modifier.size(22.dp),
                    contentScale = ContentScale.Fit,
                )
            } else {
                Text(
                    team.name.take(1).uppercase(),
                    color = TextPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        Text(
            (if (isFav && !compact) "★ " else "") + team.name,
            Modifier.weight(1f),
            color = if (isFav) Color(0xFFFFD54F) else TextPrimary,
            fontSize = if (compact) 15.sp else 16.sp,
            fontWeight = if (isWinner) FontWeight.ExtraBold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // No modo compacto a estrela vira um botão ao lado do nome.
        if (compact && team.name.isNotBlank()) {
            Icon(
                if (isFav) Icons.Filled.Star else Icons.Filled.StarBorder,
                "Meu time",
                Modifier
                    .padding(horizontal = 4.dp)
                    .size(26.dp)
                    .clip(CircleShape)
                    .clickable { FavTeams.toggle(team) }
                    .padding(4.dp),
                tint = if (isFav) Color(0xFFFFD54F) else TextMuted.copy(alpha = 0.6f),
            )
        }
        // A fixed 34 dp width keeps the scores aligned between the two rows; a null score draws an
        // empty text of the same width.
        Text(
            score ?: "",
            Modifier.width(34.dp),
            color = if (isMyFav) Color(0xFF3DDC84) else if (isWinner) TextPrimary else TextPrimary.copy(alpha = 0.75f),
            fontSize = 20.sp,
            fontWeight = if (isWinner) FontWeight.Black else FontWeight.Bold,
            textAlign = TextAlign.End,
        )
    }
}

/** Rótulo curto do dia ("Hoje, 28/04", "Amanhã, 29/04", ou nome do dia). */
fun formatDayLabel(ms: Long): String {
    // yyyyMMdd strings in the device's default time zone compare whole calendar days, ignoring the
    // time of day.
    val fmt: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    val cal = Calendar.getInstance()
    val today = fmt.format(cal.time)
    // Adding to DAY_OF_YEAR rolls over month and year ends, so "tomorrow" is right on the last day
    // of a month or year.
    cal.add(Calendar.DAY_OF_YEAR, 1)
    val tomorrow = fmt.format(cal.time)
    val date = Date(ms)
    val day = fmt.format(date)
    val dm = SimpleDateFormat("dd/MM", Locale("pt", "BR")).format(date)
    return when (day) {
        today -> "Hoje, $dm"
        tomorrow -> "Amanhã, $dm"
        else -> {
            val d = SimpleDateFormat("EEEE", Locale("pt", "BR")).format(date)
            // Keeps the part before the hyphen and capitalizes it: pt-BR "segunda-feira" becomes
            // "Segunda", while "sábado", which has no hyphen, becomes "Sábado".
            d.substringBefore("-").replaceFirstChar { it.uppercase() } + ", $dm"
        }
    }
}
