/*
 * Draws the player's bottom overlay inside an animated-visibility scope: a dark gradient backdrop
 * with a column of channel details on top. The caller supplies the playing stream, guide data and
 * flags. The activity supplies overlay lightness, the browse position and composable pieces such
 * as ChannelInfo, CompactChannelInfo and HintItem. When another channel's guide is being browsed,
 * a banner names the channel still playing and the key hints switch to browsing actions. TV device
 * profiles get the compact info panel and remote-key hints.
 */
package app.player2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.ui.player.PlayerActivity
import app.ui2.LocalScreenConfig as LocalDeviceProfile
import app.theme.AppColors.textMuted as TextMuted
import app.theme.AppColors.textPrimary as TextPrimary

@Composable
fun AnimatedVisibilityScope.drawOverlay(
    activity: PlayerActivity,
    hideControls: Boolean,
    showingOtherChannel: Boolean,
    liveStream: LiveStream,
    selectedIndex: Int,
    currentTime: Long,
    currentEpg: List<Program>,
    showAccessibleContent: Boolean,
    previewTime: Long,
    channelList: State<List<Program>>
) {
    // Both children align to the bottom of a full-size box, so the column draws over the gradient,
    // which stays 230 dp tall whatever the column's height.
    Box(Modifier.fillMaxSize()) {
        // Fades from transparent at the top to black at the bottom; the base alpha is 0.5 with the
        // light overlay setting and 0.72 otherwise, passed through overlayAlpha.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(230.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color.Black.copy(
                                alpha = PlayerActivity.overlayAlpha(if (activity.lightOverlay.value) 0.5f else 0.72f)
                            )
                        )
                    )
                )
        )
        // Bottom padding is 16 dp when controls are hidden and 8 dp otherwise.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
                .padding(bottom = if (hideControls) 16.dp else 8.dp)
        ) {
            // Banner shown while browsing the guide of another channel
            if (showingOtherChannel) {
                // getOrNull keeps an out-of-range browse index from throwing; the whole banner is
                // then skipped.
                val stream = PlayerActivity.channels.getOrNull(activity.browseIndex.intValue)
                if (stream != null) {
                    Row(
                        Modifier
                            .padding(start = 18.dp, bottom = 8.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color(0xFF0C101A).copy(alpha = PlayerActivity.overlayAlpha(0.8f)))
                            .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Assistindo agora: ", color = TextMuted, fontSize = 11.sp)
                        // Uses the stream's own number, falling back to its one-based position;
                        // for example, browse index 4 with no number shows as "5 " followed by the
                        // name.
                        Text(
                            "${stream.num ?: (activity.browseIndex.intValue + 1)} ${stream.name}",
                            color = TextPrimary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1
                        )
                        Text(
                            "  ·  você está vendo a programação de outro canal",
                            color = TextMuted,
                            fontSize = 11.sp,
                            maxLines = 1
                        )
                    }
                }
            }

            // Both flags come from the same TV check, so on TV the compact panel and the key hints
            // appear together.
            val showKeyHints = LocalDeviceProfile.current.isTv
            val compactInfo = LocalDeviceProfile.current.isTv
            // While browsing another channel the full ChannelInfo is used even on TV, since only
            // it receives showingOtherChannel and previewTime.
            if (compactInfo && !showingOtherChannel) {
                activity.CompactChannelInfo(
                    liveStream,
                    selectedIndex,
                    channelList.value,
                    currentTime,
                    currentEpg,
                    showAccessibleContent
                )
            } else {
                activity.ChannelInfo(
                    liveStream,
                    selectedIndex,
                    showingOtherChannel,
                    channelList.value,
                    currentTime,
                    previewTime,
                    currentEpg,
                    showAccessibleContent
                )
            }

            // Hints need visible controls and a TV profile.
            if (!hideControls && showKeyHints) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (showingOtherChannel) {
                        activity.HintItem("▲▼", "Próximo / anterior")
                        activity.HintItem("OK", "Assistir este canal")
                        activity.HintItem("VOLTAR", "Voltar ao canal atual")
                    } else {
                        activity.HintItem("▲▼", "Ver outros canais")
                        // The signal-switch hint appears only when streamSources returns more than
                        // one entry.
                        if (activity.streamSources().size > 1)
                            activity.HintItem("►", "Sinais")
                        activity.HintItem("◀", "Lista")
                        activity.HintItem("OK", "Ocultar")
                        activity.HintItem("●", "Gravar")
                        // The previous-channel hint needs a previous channel; its key label
                        // follows the backPrevChannel setting, VOLTAR when set and 0 otherwise.
                        if (activity.previousChannel() != null) {
                            val backKey = if (!IptvApp.settings.backPrevChannel) "0" else "VOLTAR"
                            activity.HintItem(backKey, "Canal anterior")
                        }
                        activity.HintItem("0-9", "Nº do canal")
                    }
                }
            }
        }
    }
}
