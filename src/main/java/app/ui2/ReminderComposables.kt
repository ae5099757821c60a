/*
 * Renders a fired reminder as an animated, focusable card and turns remote-key presses into either
 * opening the reminder's live channel or dismissing it. ReminderOverlay collects Reminders.fired
 * into a single state slot, hides the card once the programme's end time passes, and also consumes
 * any pending Reminders.openRequest. ReminderCard draws that item against a ticking clock.
 * openLiveChannel looks the stream id up across the parental-filtered live sections and hands
 * section and item indices to PlayerLauncher, or shows a toast when nothing matches.
 */
package app.ui2

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.services.ServiceLocator
import app.player2.PlayerLauncher
import app.theme.AppColors
import app.util.formatRemaining
import app.widgets.formatClock
import app.widgets.panelBackground
import app.widgets.rememberNowMs
import coil.compose.AsyncImage
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Reminders
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared by the card border, the bell badge and the status label; alpha copies of it give the
 * translucent variants.
 */
val accentColor = Color(0xFFFFB547)

@Composable
fun ReminderCard(
    item: Reminders.Item,
    nowMs: Long,
    modifier: Modifier = Modifier,
    actions: (@Composable RowScope.() -> Unit)? = null
) {
    // A reminder counts as started as soon as nowMs reaches startMs; e.g. startMs 10 000 and nowMs
    // 7 000 gives msLeft 3 000 and the countdown label, while nowMs 10 000 already gives the
    // started label. msLeft is only shown in the not-started branch, so the countdown never
    // receives a negative value.
    val active = item.startMs <= nowMs
    val msLeft = item.startMs - nowMs
    val label = if (!active) "VAI COMEÇAR · em ${formatRemaining(msLeft)}"
               else "COMEÇOU AGORA"
    // The same shape feeds panelBackground and border, so the outline follows the fill's corners.
    val cardShape = RoundedCornerShape(22.dp)

    Column(
        modifier = modifier
            .width(400.dp)
            .panelBackground(cardShape, 0.92f)
            .border(1.dp, accentColor.copy(alpha = 0.55f), cardShape)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(accentColor.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Filled.Notifications,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = accentColor
                )
            }
            Spacer(Modifier.width(10.dp))
            // maxLines 1 keeps the header a fixed height while the countdown text changes length.
            Text(label, color = accentColor,
                fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp, maxLines = 1)
        }
        Row(
            modifier = Modifier.padding(top = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val logoShape = RoundedCornerShape(10.dp)
            Box(
                modifier = Modifier
                    .size(64.dp, 40.dp)
                    .clip(logoShape)
                    .background(Color(0xFF05070C))
                    .border(1.dp, Color.White.copy(alpha = 0.12f), logoShape),
                contentAlignment = Alignment.Center
            ) {
                // The dark framed box stays visible behind the logo, which is inset 4 dp inside
                // the 64 by 40 dp frame.
                AsyncImage(
                    model = item.channelIcon,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().padding(4.dp)
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width remains after the logo and spacer,
            // so long titles ellipsize instead of widening the 400 dp card.
            Column(Modifier.weight(1f)) {
                Text(item.title, color = AppColors.textPrimary,
                    fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis, maxLines = 2)
                // catNum is empty when channelNum is null; otherwise it is the number followed by
                // a separator, and it is prepended directly to the channel name.
                val catNum = item.channelNum?.let { "$it · " } ?: ""
                Text(
                    "$catNum${item.channelName} · ${formatClock(item.startMs)} – ${formatClock(item.endMs)}",
                    modifier = Modifier.padding(top = 2.dp),
                    color = AppColors.textSecondary, fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        // Callers that pass actions replace the default hint row; the hint row only describes the
        // OK and VOLTAR keys that ReminderOverlay handles and attaches no handlers itself.
        if (actions != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                actions()
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ButtonText("OK"); Text("  Assistir agora", color = AppColors.textPrimary, fontSize = 12.sp)
                Spacer(Modifier.width(18.dp))
                ButtonText("VOLTAR"); Text("  Dispensar", color = AppColors.textSecondary, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Draws a small white pill that labels a remote key; it is purely visual, with no click or focus
 * handling.
 */
@Composable
fun ButtonText(text: String) {
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(Color.White)
            .padding(horizontal = 7.dp, vertical = 2.dp),
        color = AppColors.textOnLight,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

// Mostra o lembrete disparado e trata OK (assistir) / VOLTAR (dispensar)
@Composable
fun ReminderOverlay(modifier: Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the reminder on screen; null hides the overlay, and a newly fired reminder replaces
    // one already shown.
    val current = remember { mutableStateOf<Reminders.Item?>(null) }
    // now is passed to ReminderCard so its countdown label refreshes every second, as
    // rememberNowMs ticks.
    val now = rememberNowMs()

    // Keyed on Unit, so the collection starts once and is cancelled only when the overlay leaves
    // composition.
    LaunchedEffect(Unit) {
        Reminders.fired.collect { current.value = it }
    }

    // The value read during composition is the effect key, so the effect re-runs when
    // recomposition sees a different request.
    val openRequest = Reminders.openRequest
    LaunchedEffect(openRequest) {
        // Re-reads the field and clears it before opening, so a request is consumed once even if
        // the effect runs again.
        val request = Reminders.openRequest ?: return@LaunchedEffect
        Reminders.openRequest = null
        openLiveChannel(context, request.streamId)
    }

    // Restarts whenever a different item is shown and waits until its endMs; e.g. endMs 5 000 ms
    // ahead sleeps 5 s, then clears the card. An endMs already in the past gives a non-positive
    // delay, which returns at once. Dismissing or replacing the item cancels the pending wait.
    LaunchedEffect(current.value) {
        val shown = current.value ?: return@LaunchedEffect
        delay(shown.endMs - System.currentTimeMillis())
        current.value = null
    }

    val focusRequester = remember { FocusRequester() }
    // Focus is requested whenever an item appears, so remote keys reach the card's onKeyEvent
    // without the user moving focus.
    LaunchedEffect(current.value) {
        if (current.value != null) focusRequester.requestFocus()
    }

    AnimatedVisibility(
        visible = current.value != null,
        modifier = modifier,
        enter = slideInVertically { it } + fadeIn(),
        exit = slideOutVertically { it } + fadeOut()
    ) {
        // The content only draws when an item is present.
        val item = current.value ?: return@AnimatedVisibility
        Box(
            Modifier
                .focusRequester(focusRequester)
                .focusable()
                .onKeyEvent { event ->
                    if (event.type != KeyEventType.KeyUp) return@onKeyEvent false
                    when (event.key) {
                        // Clears the card first, then launches in the composition scope because
                        // openLiveChannel suspends on the repository lookup; the item captured
                        // earlier still supplies the stream id.
                        Key.DirectionCenter, Key.Enter -> {
                            current.value = null
                            scope.launch { openLiveChannel(context, item.streamId) }
                            true
                        }
                        // Returning true consumes Back, so it only dismisses the card.
                        Key.Back -> {
                            current.value = null
                            true
                        }
                        else -> false
                    }
                }
        ) {
            ReminderCard(item, now)
        }
    }
}

// ── PENDING CHANNEL JUMP ─────────────────────────────────────────────────────

/** Abre o PlayerActivity para o canal com o [streamId] dado. */
suspend fun openLiveChannel(context: Context, streamId: Int) {
    // Any failure fetching sections is treated as an empty list, which then leads to the not-found
    // toast.
    val liveSections = runCatching {
        val repo: IptvRepository = ServiceLocator.repository()
        repo.liveSections()
    }.getOrNull() ?: emptyList()
    // Searching the filtered list means the indices handed to PlayerLauncher refer to exactly the
    // sections it receives.
    val sections = Parental.filter("live", liveSections) { false }

    // Both stay -1 until a match; the foundSi < 0 guard keeps the first match, e.g. a stream
    // present in sections 1 and 3 resolves to section 1, at its first position there.
    var foundSi = -1; var foundCi = -1
    sections.forEachIndexed { si, sec ->
        if (foundSi < 0) {
            val ci = sec.items.indexOfFirst { it.streamId == streamId }
            if (ci >= 0) { foundSi = si; foundCi = ci }
        }
    }

    if (foundSi < 0) {
        Toast.makeText(context, "Canal não encontrado na sua lista", Toast.LENGTH_SHORT).show()
        return
    }
    // The whole filtered list is passed along with the indices, not just the matched stream.
    PlayerLauncher.playChannelList(context, sections, foundSi, foundCi)
}
