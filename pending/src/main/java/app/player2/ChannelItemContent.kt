/*
 * Draws one row of a lazy channel list for a given index. It reads the stream at that index and
 * keeps its own focus flag in remembered state, which swaps the background and text colours. A
 * click passes the activity and the chosen stream to the click action.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity

// One row of the PiP channel list: number and name, highlighted while focused.
internal class ChannelItemContent(
    private val channels: List<LiveStream>,
    private val activity: PlayerActivity,
    private val onChannelClick: ClickAction,
) {
    /**
     * The index must lie within channels, or the list lookup throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(items: LazyItemScope, index: Int) {
        val ch = channels[index]
        // The focus flag is remembered for each item, so it survives recomposition, and the
        // onFocusChanged callback below is the only code that writes it.
        var isFocused by remember { mutableStateOf(false) }

        // Modifier order matters here: clip comes before background so the white fill takes the
        // rounded 14 dp shape, and padding comes last so the click and highlight area includes it.
        Row(
            modifier = Modifier
                .fillMaxWidth(1f)
                .testTag("pip-canal-" + ch.streamId)
                .onFocusChanged { isFocused = it.isFocused }
                .clip(RoundedCornerShape(14.dp))
                .background(if (isFocused) Color.White else Color.Transparent)
                .clickable { onChannelClick.onClick(activity, ch) }
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When the stream has no num, the row shows its 1-based position: index 0 shows 1 and
            // index 4 shows 5.
            val number = ch.num ?: (index + 1)

            Text(
                number.toString(),
                modifier = Modifier.width(44.dp),
                color = if (isFocused) {
                    // A focused row sits on white, so both texts switch to the light-background
                    // colours, and an unfocused row uses the theme's secondary and primary text
                    // colours.
                    AppColors.TextOnLight.copy(alpha = 0.7f)
                } else {
                    AppColors.TextSecondary
                },
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
            )
            val nameColor = if (isFocused) {
                AppColors.TextOnLight
            } else {
                AppColors.TextPrimary
            }
            Text(
                ch.name,
                color = nameColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
            )
        }
    }
}
