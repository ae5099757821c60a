/*
 * Renders the closed-caption menu: an off option, one option per text track and an optional
 * translation toggle. Every choice rewrites the player's track selection parameters, mirrors the
 * on/off state into captionsOffState, then calls onDismiss. The translation toggle flips the
 * shared SubtitleTranslation flag and, when enabling, turns text tracks on so there is something
 * to translate.
 */
package app.player2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.ClosedCaptionDisabled
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import theme.MutedText
import ui.pillButton

@Composable
private fun SubtitleMenu(
    captionsOff: Boolean,
    player: ExoPlayer,
    selectedIndex: Int?,
    onDismiss: () -> Unit,
    tracks: List<Track>,
    showTranslate: Boolean,
    selectedTrack: Track?,
    captionsOffState: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier
            .padding(top = 14.dp)
            .testTag("cc-menu"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the text track type is disabled; the other selection settings carried over by
        // buildUpon stay as they were.
        pillButton(
            text = if (captionsOff) "✓ Desligada" else "Desligada",
            leadingIcon = Icons.Filled.ClosedCaptionDisabled,
            selected = captionsOff,
            modifier = Modifier.fillMaxWidth().testTag("cc-off"),
            onClick = {
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
                captionsOffState.value = true
                onDismiss()
            },
        )
        tracks.forEach { track ->
            val selected = track == selectedTrack && !captionsOff
            // Selection works through the preferred text language rather than a specific track, so
            // the player chooses a text track matching track.language.
            pillButton(
                text = (if (selected) "✓ " else "") + track.label,
                leadingIcon = Icons.Filled.ClosedCaption,
                selected = selected,
                modifier = Modifier.fillMaxWidth().testTag("cc-track"),
                onClick = {
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                        .setPreferredTextLanguage(track.language)
                        .build()
                    captionsOffState.value = false
                    onDismiss()
                },
            )
        }
        // The toggle needs at least one track, because enabling falls back to tracks.first() when
        // nothing is selected.
        if (showTranslate && tracks.isNotEmpty()) {
            // Translation is offered only while a service endpoint is configured
            if ("https://service.example/ativa".isNotBlank()) {
                // Whether any track is known to be in a language other than Portuguese
                val hasForeignTrack = tracks.any { track ->
                    val language = track.language
                    // A null language counts as unknown, not foreign; codes such as "pt" or
                    // "pt-BR" count as Portuguese. If every language is null or pt-prefixed, the
                    // hint below is shown.
                    language != null && !language.startsWith("pt")
                }
                val active = SubtitleTranslation.isEnabled()
                pillButton(
                    text = if (active) "✓ Traduzindo para português" else "✨ Traduzir para português (IA)",
                    leadingIcon = Icons.Filled.Translate,
                    selected = active,
                    accentColor = Color(0xFFB9A6FF),
                    modifier = Modifier.fillMaxWidth().testTag("cc-translate"),
                ) {
                    // Reads the shared flag at click time rather than the active value captured
                    // during composition.
                    val enable = !SubtitleTranslation.isEnabled()
                    SubtitleTranslation.enabled.value = enable
                    if (enable) {
                        // Enabling turns text tracks back on, using the selected track's language
                        // or else the first track's; disabling leaves the current selection
                        // unchanged.
                        val track = selectedTrack ?: tracks.first()
                        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            .setPreferredTextLanguage(track.language)
                            .build()
                        captionsOffState.value = false
                    }
                    onDismiss()
                }
                // The hint appears whenever no track is known to be non-Portuguese, whether or not
                // translation is active.
                if (!hasForeignTrack) {
                    Text(
                        "A legenda deste canal já parece estar em português.",
                        color = MutedText,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
