/*
 * Draws one poster card for a movie or series. The top panel is half the tvHighlight height and
 * stacks several layers: a faded cropped copy of the poster, a darkening gradient, the sharp
 * poster at the right, a position number, a type badge, the platform label and a favorite heart.
 * Below it, a text block shows the subtitle, an optional score, the cleaned title and an optional
 * progress bar. The card keeps no state of its own, and favorite status is read from LibraryStore
 * each time the card is composed.
 */
package app.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors.textPrimary as TextPrimary
import app.theme.AppColors.textSecondary as TextSecondary
import app.theme.AppColors.accent as accentColor
import app.ui.components.PlatformLabel
import app.widgets.ProgressLine as ThinProgressBar
import coil.compose.AsyncImage
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.PlatformItem
import com.up10.iptv.data.TitleClean
import java.util.Locale

/** Poster de filme/série + estado de favorito. */
class PlatformItemCard(
  private val tvHighlight: Dp,
  private val item: PlatformItem,
  private val position: Int,
  private val isMovie: Boolean,
  private val library: LibraryStore,
  private val platform: String,
  private val subtitle: String,
  private val score: Double?,
  private val progress: Float?
) {
  @Composable
  operator fun invoke(scope: RowScope, focused: Boolean) {
    Column(modifier = Modifier.fillMaxWidth()) {
      // The panel height is half of tvHighlight, so 200 dp gives a 100 dp panel. The vertical
      // gradient is painted first and stays visible wherever the images draw nothing.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(tvHighlight * 0.5f)
          .background(Brush.verticalGradient(listOf(Color(0xFF26324A), Color(0xFF151B28))))
      ) {
        // Faded backdrop of the poster
        AsyncImage(
          model = item.image,
          contentDescription = null,
          modifier = Modifier.fillMaxSize().graphicsLayer { alpha = 0.35f },
          contentScale = ContentScale.Crop
        )
        // This scrim fades from nearly opaque on the left to mostly clear on the right, which
        // keeps the white number and badges readable over the backdrop.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(Color(0xE60B0F17), Color(0x400B0F17)))))
        // The sharp poster is 84% of the panel height with a 2:3 width-to-height ratio, so a 100
        // dp panel gives a poster 84 dp tall and 56 dp wide.
        AsyncImage(
          model = item.image,
          contentDescription = item.name,
          modifier = Modifier
            .align(Alignment.CenterEnd)
            .padding(end = 8.dp)
            .fillMaxHeight(0.84f)
            .aspectRatio(0.6666667f)
            .clip(RoundedCornerShape(6.dp)),
          contentScale = ContentScale.Crop
        )
        // The position is drawn as given; PlatformRowItem passes the list index plus one, so the
        // first card shows 1.
        Text(
          text = position.toString(),
          modifier = Modifier.align(Alignment.TopStart).padding(start = 8.dp, top = 2.dp),
          color = Color.White,
          fontSize = 30.sp,
          fontWeight = FontWeight.Black
        )
        // Modifier order matters here: the first padding places the badge 22 dp up, clear of the
        // platform label below it, while the clip and background cover only the text and its inner
        // padding. Movies use the accent color and series a fixed purple.
        Text(
          text = if (isMovie) "FILME" else "SÉRIE",
          modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(start = 8.dp, bottom = 22.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(if (isMovie) accentColor() else Color(0xFF8E5BE8))
            .padding(horizontal = 5.dp, vertical = 1.dp),
          color = Color.White,
          fontSize = 8.sp,
          fontWeight = FontWeight.Black,
          letterSpacing = 0.6.sp
        )
        Box(Modifier.align(Alignment.BottomStart).padding(7.dp)) {
          PlatformLabel(text = platform, fontSize = 8.sp, showBackground = true)
        }
        // The key comes from the isMovie flag, not from the item's runtime class, so isMovie must
        // match the item or the cast throws ClassCastException. For example, a movie with streamId
        // 42 gives "movie:42".
        val favKey = if (isMovie) {
          "movie:" + (item as PlatformItem.Movie).m.streamId
        } else {
          "series:" + (item as PlatformItem.Show).s.seriesId
        }
        // The heart appears only when the library reports this key as a favorite at composition
        // time.
        if (library.isFav(favKey)) {
          Icon(
            imageVector = Icons.Filled.Favorite,
            contentDescription = null,
            modifier = Modifier
              .align(Alignment.TopEnd)
              .padding(top = 6.dp, end = 10.dp)
              .size(12.dp),
            tint = Color(0xFFFF4D6D)
          )
        }
      }
      Column(modifier = Modifier.padding(start = 9.dp, top = 6.dp, end = 9.dp, bottom = 8.dp)) {
        // The score gets one decimal in Brazilian style, so 8.46 becomes " · ★ 8,5". A null score
        // gives an empty suffix, leaving only the subtitle.
        val nota = score?.let { " \u00b7 \u2605 " + String.format(Locale("pt", "BR"), "%.1f", it) }.orEmpty()
        Text(
          text = subtitle + nota,
          color = TextSecondary,
          fontSize = 10.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1
        )
        // Both text lines are limited to a single line and end in an ellipsis when too long.
        Text(
          text = TitleClean.display(item.name),
          color = TextPrimary,
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1
        )
        // The progress value is handed to ThinProgressBar unchanged, and no bar is drawn when it
        // is null.
        progress?.let {
          ThinProgressBar(it, Modifier.padding(top = 5.dp).fillMaxWidth(), color = accentColor())
        }
      }
    }
  }
}
