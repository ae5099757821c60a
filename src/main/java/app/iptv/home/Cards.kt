/*
 * The result card of the search screens (poster or logo, title, kind) and the plain text label
 * they write with.
 */
package app.iptv.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui2.ChannelItem
import coil.compose.AsyncImage

/**
 * Shows item.image cropped into a poster box, then the title and, only when item.subtitle is not
 * null, a one-line muted subtitle under it.
 */
@Composable
fun MovieCard(item: ChannelItem, onClick: () -> Unit) {
    // The clip comes before clickable, so the press highlight stays inside the rounded corners,
    // and the bottom padding comes after it, so those 6dp are still part of the clickable area.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(bottom = 6.dp)) {
        // aspectRatio(0.7f) is width over height, so a card 140dp wide gets a box 200dp tall; the
        // box keeps that size and its surface colour when item.image is null, so cards with and
        // without a poster stay the same height.
        Box(Modifier.fillMaxWidth().aspectRatio(0.7f).clip(RoundedCornerShape(10.dp)).background(AppColors.surface)) {
            if (item.image != null) AsyncImage(item.image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // Long titles wrap to at most two lines and end in an ellipsis, so the text under the
        // poster is never taller than two lines.
        Text(item.title, Modifier.padding(top = 6.dp), color = AppColors.textPrimary, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (item.subtitle != null) Text(item.subtitle, color = AppColors.textMuted, fontSize = 11.sp, maxLines = 1)
    }
}

/**
 * Shows text as given, with no trip through Translations, unlike textLabel in Labels.kt; the
 * defaults are primary colour at 14sp.
 */
@Composable
fun TextLabel(
    text: String, modifier: Modifier = Modifier, color: Color = AppColors.textPrimary, fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight? = null,
) {
    Text(text, modifier, color = color, fontSize = fontSize, fontWeight = fontWeight)
}
