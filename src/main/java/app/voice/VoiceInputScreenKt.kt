/*
 * Draws the voice-input UI. A gradient microphone button calls its click callback and prepares
 * VoiceController. A full-screen overlay reads VoiceController and HotwordState to show a
 * hands-free badge, a post-session feedback banner, or the listening pill with live transcript,
 * waveform, cancel control and a daily examples hint. A modifier moves focus to the microphone on
 * D-pad Up. Everything is driven by observable state held in VoiceController, so the overlay
 * redraws as that state changes instead of being told to.
 */
package app.voice

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import app.theme.AppColors
import app.ui2.LocalScreenConfig
import com.up10.iptv.IptvApp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.sin

// Gradiente azul/violeta do microfone e das barras da onda.
val listeningBrush = Brush.linearGradient(
  listOf(Color(0xFF6FA8FF), Color(0xFFA98BFF)),
)

/**
 * Botão-microfone reutilizável. Não abre o fluxo sozinho: só invoca [onClick]. Com foco,
 * ganha uma borda branca; [tag] é a test tag do botão.
 */
@Composable
fun speakButton(
  modifier: Modifier,
  sizeDp: Dp,
  tag: String = VOICE_DESC,
  onClick: () -> Unit,
) {
  // One interaction source is shared by clickable and the focus collector, so the border tracks
  // focus on this exact clickable element.
  val interactionSource = remember { MutableInteractionSource() }
  val focused by interactionSource.collectIsFocusedAsState()
  val context = LocalContext.current
  // Keyed on Unit, so prepare runs once when the button enters composition, not on every
  // recomposition; it runs again only if the button leaves and re-enters.
  LaunchedEffect(Unit) {
    VoiceController.prepare(context)
  }
  // Indication is null, so there is no ripple; the 3dp white border on focus is the only visual
  // focus cue, and it drops to 0dp otherwise.
  Box(
    modifier
      .size(sizeDp)
      .clip(CircleShape)
      .background(listeningBrush)
      .border(if (focused) 3.dp else 0.dp, Color.White, CircleShape)
      .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
      .testTag(tag),
    contentAlignment = Alignment.Center,
  ) {
    // The icon is 55% of the button, e.g. a 64dp button gets a 35.2dp icon.
    Icon(
      Icons.Filled.Mic,
      contentDescription = "Falar",
      modifier = Modifier.size(sizeDp * 0.55f),
      tint = Color(0xFF0B0F1A),
    )
  }
}

/**
 * Camada sobreposta da voz: indicador do "Ok Mega" no canto, aviso animado fora da escuta e,
 * enquanto escuta, o painel com a transcrição, a onda, o cancelar e os exemplos.
 */
@Composable
fun voiceOverlay() {
  // A full-size Box lets the badge, banner and pill each align to their own edge of the screen.
  Box(Modifier.fillMaxSize()) {
    // The hands-free badge needs hotword enabled and no active listening; while listening, the
    // pill replaces it.
    if (HotwordState.enabled.value) {
      if (!VoiceController.isListening()) {
        Box(
          Modifier
            .align(Alignment.TopEnd)
            .padding(14.dp)
            .size(28.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.45f))
            .testTag("handsfree-on"),
          contentAlignment = Alignment.Center,
        ) {
          Icon(
            Icons.Filled.Mic,
            contentDescription = "Ok Mega ligado",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFA98BFF),
          )
        }
      }
    }
    // Starts false, so no banner appears before the first session.
    val showFeedback = remember { mutableStateOf(false) }
    val sessionCount = VoiceController.sessionCount.intValue
    // Re-runs only when sessionCount changes; a count of 0 keeps the banner hidden, and any
    // positive count shows it.
    LaunchedEffect(sessionCount) {
      showFeedback.value = sessionCount > 0
    }
    // Compact devices span the full width below the status bar; others float 22dp from the top.
    // The listening column repeats this rule so both occupy the same spot.
    val compact = LocalScreenConfig.current.isCompact
    // The banner also requires not listening, so it and the listening pill never show together.
    AnimatedVisibility(
      visible = showFeedback.value && !VoiceController.isListening(),
      modifier = Modifier.align(Alignment.TopCenter).then(
        if (compact) {
          Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp)
        } else {
          Modifier.padding(top = 22.dp)
        }
      ),
      enter = fadeIn(),
      exit = fadeOut(),
    ) {
      VoiceFeedback(compact)
    }
    if (VoiceController.isListening()) {
      // While listening, the Back key cancels the session instead of navigating.
      BackHandler(onBack = { VoiceController.cancel() })
      val device = LocalScreenConfig.current
      // Os exemplos aparecem só na primeira escuta de cada dia.
      val showExamples = remember {
        // Runs once each time the panel enters composition. The pref stores the last yyyyMMdd on
        // which examples were shown. A mismatch writes today and returns true, and a match returns
        // false, so only the first listen of the day shows examples. Any exception yields false
        // and hides them. Locale.US keeps the digits ASCII for the comparison.
        runCatching {
          val prefs = IptvApp.instance.getSharedPreferences("voz", 0)
          val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
          if (prefs.getString("exemplos_dia", "") == today) {
            false
          } else {
            prefs.edit().putString("exemplos_dia", today).apply()
            true
          }
        }.getOrDefault(false)
      }
      Column(
        Modifier.align(Alignment.TopCenter).then(
          if (device.isCompact) {
            Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp)
          } else {
            Modifier.padding(top = 22.dp)
          }
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // The pill is full width on compact devices and a fixed 450dp otherwise, with a minimum
        // height of 64dp.
        Row(
          (if (device.isCompact) Modifier.fillMaxWidth() else Modifier.width(450.dp))
            .heightIn(min = 64.dp)
            .clip(RoundedCornerShape(40.dp))
            .background(Color(0xFF0E1320))
            .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(40.dp))
            .padding(start = 10.dp, top = 9.dp, end = 16.dp, bottom = 9.dp)
            .testTag("voice-listening"),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Box(
            Modifier
              .size(40.dp)
              .graphicsLayer {
                // State is read inside the graphicsLayer block, so amplitude changes update only
                // the layer. Amplitude 0 gives scale 1.0 and amplitude 1 gives 1.15.
                val scale = 1f + VoiceController.micLevel.floatValue * 0.15f
                scaleX = scale
                scaleY = scale
              }
              .clip(CircleShape)
              .background(listeningBrush),
            contentAlignment = Alignment.Center,
          ) {
            Icon(
              Icons.Filled.Mic,
              contentDescription = null,
              modifier = Modifier.size(22.dp),
              tint = Color(0xFF0B0F1A),
            )
          }
          // weight(1f) gives the text all the width left between the mic and the waveform, so long
          // transcripts ellipsize instead of pushing the controls off.
          Column(Modifier.padding(start = 14.dp).weight(1f)) {
            // Partial text wins, then "opening", then "ready". For example, partial "ola" renders
            // as "ola…" inside quotes.
            val statusText = if (!VoiceController.partialText.value.isBlank()) {
              "\"" + VoiceController.partialText.value + "\u2026\""
            } else if (!VoiceController.isFallbackActive()) {
              "Abrindo o microfone\u2026"
            } else {
              "Pode falar"
            }
            // Muted only in the opening state with no transcript; any partial text is white even
            // before ready.
            val statusColor = if (!VoiceController.isFallbackActive() && VoiceController.partialText.value.isBlank()) {
              AppColors.textMuted
            } else {
              Color.White
            }
            // The tag follows readiness, not the displayed text, so a partial shown before ready
            // still carries voice-opening.
            Text(
              statusText,
              Modifier.testTag(if (VoiceController.isFallbackActive()) "voice-ready" else "voice-opening"),
              color = statusColor,
              fontSize = 18.sp,
              fontWeight = FontWeight.SemiBold,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
            )
            // The subtitle appears when there is a transcript or once ready; nothing is shown
            // while opening with no transcript.
            if (!VoiceController.partialText.value.isBlank()) {
              Text("Estou ouvindo", color = AppColors.textMuted, fontSize = 12.sp)
            } else {
              if (VoiceController.isFallbackActive()) {
                Text("Estou ouvindo", color = AppColors.textMuted, fontSize = 12.sp)
              }
            }
          }
          // Onda: 7 barras em seno cuja altura acompanha a amplitude da voz.
          val phase = rememberInfiniteTransition("wave").animateFloat(
            0f,
            6.28f,
            infiniteRepeatable(tween(1100, easing = LinearEasing)),
            label = "ph",
          )
          // The 28dp row height equals the tallest possible bar, 6 + 22dp.
          Row(
            Modifier.padding(horizontal = 10.dp).height(28.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            for (i in 0 until 7) {
              // The extra height ranges from 4dp at amplitude 0 to 22dp at amplitude 1.
              val maxExtra = VoiceController.micLevel.floatValue * 18f + 4f
              // The sine maps to 0..1, times maxExtra, plus a 6dp floor. Each bar is offset by 0.8
              // rad, and the phase sweeps about 2π every 1100ms, so the wave travels. At amplitude
              // 0, a crest is 4+6=10dp and a trough is 6dp.
              val barHeight = (sin(i * 0.8f + phase.value) + 1f) / 2f * maxExtra + 6f
              Box(
                Modifier
                  .width(5.dp)
                  .height(barHeight.dp)
                  .clip(RoundedCornerShape(3.dp))
                  .background(listeningBrush)
              )
            }
          }
          // Touch devices get a tappable close button; remote-only devices get a hint pointing at
          // the Back handler above.
          if (device.isTouch) {
            Box(
              Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.08f))
                .clickable(onClick = { VoiceController.cancel() })
                .testTag("voice-close"),
              contentAlignment = Alignment.Center,
            ) {
              Icon(
                Icons.Filled.Close,
                contentDescription = "Cancelar",
                modifier = Modifier.size(18.dp),
                tint = Color.White,
              )
            }
          } else {
            Text("VOLTAR cancela", color = AppColors.textMuted, fontSize = 12.sp, maxLines = 1)
          }
        }
        // Only when the daily flag computed on entry is true.
        if (showExamples) {
          val screen = VoiceController.screen.value
          // Order matters: "player-vod" must be tested before "player", since both start with
          // "player".
          val examples = when {
            screen.startsWith("player-vod") -> listOf(
              "\"pausar\"", "\"voltar 30 segundos\"", "\"próximo episódio\"", "\"volume 20\"",
              "\"legenda\"", "\"canal Record\"",
            )
            screen.startsWith("player") -> listOf(
              "\"Globo\"", "\"canal 15\"", "\"próximo canal\"", "\"volume 20\"", "\"pausar\"",
              "\"legenda\"",
            )
            // Exact matches, unlike the prefix checks above.
            screen == "movie" -> listOf(
              "\"Fuga Mortal\"", "\"filmes de ação\"", "\"série Dexter\"", "\"Globo\"",
            )
            screen == "series" -> listOf(
              "\"Dexter\"", "\"filme Fuga Mortal\"", "\"guia\"", "\"Globo\"",
            )
            else -> listOf(
              "\"Globo\"", "\"canal 15\"", "\"filme Fuga Mortal\"", "\"série Dexter\"",
              "\"próximo canal\"", "\"guia\"",
            )
          }.take(2)
          // Only the first two entries survive take(2); for a "player-vod" screen this reads
          // "pausar" · "voltar 30 segundos".
          Text(
            "Ex.: " + examples.joinToString(" \u00b7 ") { it },
            Modifier
              .padding(top = 8.dp)
              .clip(RoundedCornerShape(12.dp))
              .background(Color(0xFF0E1320))
              .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
              .padding(horizontal = 12.dp, vertical = 4.dp)
              .testTag("voice-examples"),
            color = Color(0xFFB9C2D6),
            fontSize = 13.sp,
            maxLines = 1,
          )
        }
      }
    }
  }
}

/** Quando [enabled], uma tecla do controle remoto leva o foco ao microfone [mic]. */
fun Modifier.focusMicOnKey(mic: FocusRequester, enabled: Boolean): Modifier =
  if (enabled) {
    // Preview runs before children see the key. Only KeyDown of DirectionUp is consumed and moves
    // focus; its KeyUp and all other keys return false and pass on.
    onPreviewKeyEvent { event ->
      if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
        mic.requestFocus()
        true
      } else {
        false
      }
    }
  } else {
    // When disabled, the receiver is returned unchanged, so keys behave normally.
    this
  }

/**
 * Default test tag for speakButton when no tag is given.
 */
private const val VOICE_DESC = "mic"
