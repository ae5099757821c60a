/*
 * A poster of a result row (the assistant's matches): the cover with the rating, the title, and a
 * line saying why it is there. [compact] draws it smaller for phones.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import coil.compose.AsyncImage

/** [id] keeps movies and series apart ("movie:1", "series:1"); [subtitle] is the reason shown under the title. */
data class PosterItem(
    val id: String,
    val title: String,
    val image: String?,
    val rating: String?,
    val subtitle: String? = null,
)

/**
 * Focus is read from the card's own interaction source. Because the click indication is turned
 * off, D-pad focus shows only as the white border around the cover.
 */
@Composable
fun PosterCard(poster: PosterItem, compact: Boolean = false, onClick: () -> Unit) {
    /**
     * This source is remembered so it survives recomposition. clickable reports focus into it, and
     * collectIsFocusedAsState reads that focus back for the border.
     */
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    /**
     * The cover height is the width times 1.45. A compact card is 100dp wide with a 145dp cover; a
     * normal one is 120dp wide with a 174dp cover.
     */
    val width = if (compact) 100.dp else 120.dp
    Column(
        Modifier
            .width(width)
            .clip(RoundedCornerShape(10.dp))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
    ) {
        // When unfocused, the border width is 0dp, so the same modifier chain draws no border. The
        // surface colour fills the cover until an image loads, or for good when there is none.
        Box(
            Modifier
                .fillMaxWidth()
                .height(width * 1.45f)
                .clip(RoundedCornerShape(10.dp))
                .background(AppColors.surface)
                .border(if (focused) 3.dp else 0.dp, Color.White, RoundedCornerShape(10.dp)),
        ) {
            // The title doubles as the image's content description, and Crop fills the cover area
            // by cutting off the overflow.
            if (poster.image != null) AsyncImage(poster.image, poster.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // A blank rating or the exact string "0" counts as no rating, so no badge is drawn.
            // Any other text, such as "0.0", still shows with the star.
            val rating = poster.rating?.takeIf { it.isNotBlank() && it != "0" }
            if (rating != null) {
                Text(
                    "★ $rating",
                    Modifier.align(Alignment.TopStart).padding(5.dp).clip(RoundedCornerShape(5.dp))
                        .background(Color.Black.copy(alpha = 0.6f)).padding(horizontal = 5.dp, vertical = 1.dp),
                    color = AppColors.warning, fontSize = 10.sp, fontWeight = FontWeight.Bold,
                )
            }
        }
        // The title is capped at two lines with an ellipsis. Compact cards drop its size from 13sp
        // to 12sp.
        Text(
            poster.title, Modifier.padding(top = 6.dp), color = AppColors.textPrimary,
            fontSize = if (compact) 12.sp else 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
        if (poster.subtitle != null) {
            // The reason line is drawn only when subtitle is set, with the same two-line cap as
            // the title.
            Text(poster.subtitle, color = AppColors.textMuted, fontSize = 11.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}
