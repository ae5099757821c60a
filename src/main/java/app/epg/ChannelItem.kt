/*
 * Renders the content of one channel row in the guide, as a composable function object that a row
 * calls with its RowScope and a focus flag. Every input is fixed when the object is built, and
 * invoke only reads it. A detailed layout shows the logo or name, the number, a CC badge and the
 * category. A compact layout shows the number, the logo, the name and the category. Both layouts
 * then append the same trailing markers: a variant count (compact only), a progress ring with a
 * mark icon, a marked dot and a live badge.
 */
package app.epg

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import app.player2.SubtitleHelper
import app.theme.AppColors
import app.ui.icons.ActiveMarkIcon
import app.ui.icons.IdleMarkIcon
import app.ui2.LiveBadge
import app.widgets.marqueeOverflow
import app.widgets.marqueeWhen as selectedMarquee
import coil.compose.AsyncImage
import com.up10.iptv.IptvApp
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.TitleClean

/**
 * visibleState and progress are read on every invoke, so the ring and icon reflect whatever the
 * caller has written to them. The other values only change when a new instance is built.
 */
class ChannelItem(
    val showDetails: Boolean,
    val stream: LiveStream,
    val fallbackNumber: Int,
    val selected: Boolean,
    val alwaysVisible: Boolean,
    val channelState: GuideState,
    val visibleState: MutableState<Boolean>,
    val progress: Animatable<Float, AnimationVector1D>,
) {

    /**
     * The RowScope receiver arrives as an explicit first parameter, so weight modifiers must be
     * built inside with(scope) further down.
     */
    @Composable
    operator fun invoke(
        scope: RowScope,
        focused: Boolean,
    ) {
        val stream = this.stream
        val fallbackNumber = this.fallbackNumber
        val selected = this.selected
        val showDetails = this.showDetails
        val channelState = this.channelState
        val visibleState = this.visibleState
        val alwaysVisible = this.alwaysVisible
        val weightBold = FontWeight.Bold
        // The detailed layout puts a fixed 96dp logo/name column before a column that takes the
        // remaining width.
        if (showDetails) {
            Column(
                modifier = Modifier.padding(start = 10.dp).width(96.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null or blank icon fails this check. For example, an icon of "" falls to the
                // else branch, which shows only the name in bold on up to two lines.
                if (stream.icon?.isNotBlank() == true) {
                    AsyncImage(
                        model = stream.icon,
                        contentDescription = stream.name,
                        modifier = Modifier.size(84.dp, 36.dp),
                        contentScale = ContentScale.Fit)
                    // The small name under the logo is limited to one line, and its marquee and
                    // overflow follow the selected flag.
                    Text(
                        text = stream.name,
                        modifier = Modifier.selectedMarquee(selected).padding(top = 1.dp),
                        color = AppColors.textPrimary.copy(alpha = 0.8f),
                        fontSize = 9.sp,
                        overflow = marqueeOverflow(selected),
                        maxLines = 1)
                } else {
                    Text(
                        text = stream.name,
                        color = AppColors.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = weightBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2)
                }
            }
            // weight(1f, fill = true) is only available in RowScope, so this column takes whatever
            // width the logo column and the trailing markers leave.
            Column(
                modifier = with(scope) { Modifier.weight(1f, fill = true) }.padding(start = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // stream.num wins whenever it is non-null. With num null and fallbackNumber 7, the
                // text is "7".
                Text(
                    text = (stream.num ?: fallbackNumber).toString(),
                    color = if (selected) Color.White else AppColors.textPrimary.copy(alpha = 0.85f),
                    fontSize = 16.sp,
                    fontWeight = if (selected) weightBold else FontWeight.Medium,
                    maxLines = 1)
                val streamId = stream.streamId
                // Cached subtitle flag first, the stored one only when nothing is cached
                val seen = SubtitleHelper.tracksSeen[streamId]
                // The stored preference is read only when the cached value is null. A cached false
                // hides the badge even if the preference says true, and a missing preference
                // counts as false.
                if (seen ?: SubtitleHelper.prefs().getBoolean("tem_" + streamId, false)) {
                    Text(
                        text = "CC",
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Color.White.copy(alpha = 0.85f))
                            .padding(horizontal = 3.dp)
                            .testTag("cc-badge"),
                        color = Color.Black,
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Black)
                }
                // The category line is shown only when the guide state allows it. Its text is the
                // categoryId looked up by the state and then passed through TitleClean.category.
                if (channelState.showCategory()) {
                    Text(
                        text = TitleClean.category(channelState.categoryName(stream.categoryId)),
                        color = AppColors.textSecondary,
                        fontSize = 9.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1)
                }
            }
        } else {
            // The number gets a 40dp width that includes its 10dp start padding, so names line up
            // across rows.
            Text(
                text = (stream.num ?: fallbackNumber).toString(),
                modifier = Modifier.width(40.dp).padding(start = 10.dp),
                color = if (selected) AppColors.textPrimary else AppColors.textSecondary,
                fontSize = 12.sp,
                fontWeight = if (selected) weightBold else FontWeight.Normal,
                maxLines = 1)
            // The faint background and rounded clip give every logo slot the same 46x30 box.
            AsyncImage(
                model = stream.icon,
                contentDescription = null,
                modifier = Modifier
                    .size(46.dp, 30.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White.copy(alpha = 0.08f)))
            Column(
                modifier = with(scope) { Modifier.weight(1f, fill = true) }.padding(start = 9.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stream.name,
                    modifier = Modifier.selectedMarquee(selected),
                    color = AppColors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = if (selected) weightBold else FontWeight.Normal,
                    overflow = marqueeOverflow(selected),
                    maxLines = 1)
                if (channelState.showCategory()) {
                    Text(
                        text = TitleClean.category(channelState.categoryName(stream.categoryId)),
                        color = AppColors.textSecondary,
                        fontSize = 10.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1)
                }
            }
        }
        // The count is shown only in the compact layout with channel grouping turned on. A group
        // of 0 or 1 gives null and no badge, while 3 variants give "3".
        val variantCount = if (!showDetails && IptvApp.settings.groupChannels) {
            val count = ChannelGroups.variants(stream).size
            if (count > 1) count else null
        } else null
        if (variantCount != null) {
            Text(
                text = variantCount.toString(),
                modifier = Modifier
                    .padding(end = 4.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color.White.copy(alpha = 0.1f))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = AppColors.textSecondary,
                fontSize = 9.sp,
                fontWeight = weightBold,
                maxLines = 1)
        }
        // The 20dp marker box appears when the channel is always visible, when the pending state
        // is on, or when a compact row has focus. A focused detailed row does not show it on focus
        // alone.
        if (alwaysVisible || visibleState.value || (focused && !showDetails)) {
            Box(modifier = Modifier.size(20.dp), contentAlignment = Alignment.Center) {
                if (visibleState.value) {
                    // progress is passed as a lambda, so the indicator reads the animated value
                    // itself rather than during this composition.
                    CircularProgressIndicator(
                        progress = { progress.value },
                        modifier = Modifier.fillMaxSize(),
                        color = Color(0xFFFF4D6D),
                        strokeWidth = 2.dp,
                        trackColor = Color.White.copy(alpha = 0.18f),
                        strokeCap = StrokeCap.Butt,
                        gapSize = 0.dp)
                }
                // The icon shape depends only on alwaysVisible. The tint is dimmed only when
                // neither flag is set, which is the case for a focused compact row with nothing
                // pending.
                Icon(
                    imageVector = if (alwaysVisible) ActiveMarkIcon else IdleMarkIcon,
                    contentDescription = null,
                    modifier = Modifier.size(11.dp),
                    tint = if (!alwaysVisible && !visibleState.value) AppColors.textPrimary.copy(alpha = 0.45f)
                    else Color(0xFFFF4D6D))
            }
        }
        // GuideState.isMarked is checked per stream, separately from the alwaysVisible marker.
        if (GuideState.isMarked(stream)) Text(text = " ●", color = AppColors.accent, fontSize = 11.sp)
        // The live badge requires a non-null playing stream with the same streamId.
        if (channelState.playingStream()?.streamId == stream.streamId) {
            LiveBadge(modifier = Modifier.padding(start = 4.dp))
        }
        // The trailing spacer keeps the last marker off the row's end edge.
        Spacer(modifier = Modifier.width(6.dp))
    }
}
