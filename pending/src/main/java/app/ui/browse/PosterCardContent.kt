/*
 * Draws one poster cell of a lazy grid, looked up by index. Focus drives the whole look: focus
 * state comes from an interaction source shared with the clickable. That state feeds a spring
 * scale animation and an AlphaScaleLayer that straightens the tilt. It also switches the framed
 * border, background and label colour. Select and favourite toggling can be triggered by click,
 * long click and the remote-key handlers. In non-compact mode the title shows as a pill below the
 * poster; in compact mode it is overlaid at the bottom.
 */
package app.ui.browse

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui2.CacheStore
import app.ui.helpers.PosterBadge
import app.ui.helpers.posterFocus
import app.ui.helpers.remoteKeyActions
import coil3.compose.AsyncImage
import com.up10.iptv.IptvApp
import com.up10.iptv.data.TitleClean

/**
 * Every item-specific value (id, title, image model, badge text, tilt key) comes through the
 * supplied lambdas, so items can be of any type.
 */
internal class PosterCardContent(
    private val items: List<Any?>,
    private val idOf: (Any?) -> String,
    private val titleOf: (Any?) -> String,
    private val imageLoader: CacheStore,
    private val listState: LazyGridState,
    private val categories: List<Any?>,
    private val onSelect: (Any?) -> Unit,
    private val compact: Boolean,
    private val rotationKey: (Any?) -> Any,
    private val subtitleOf: (Any?) -> String,
    private val descriptionOf: (Any?) -> String,
    private val showFavoriteButton: Boolean,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyGridItemScope,
        index: Int
    ) {
        // index must lie within items or this throws.
        val item = items[index]
        // Remembered so the same source, and with it the focus state, survives recomposition;
        // combinedClickable reports its focus interactions into it.
        val interactionSource = remember { MutableInteractionSource() }
        val isFocused = interactionSource.collectIsFocusedAsState()
        // Grows to 1.14 times size on focus; a damping ratio of 0.5 lets the spring overshoot a
        // little before settling.
        val scale = animateFloatAsState(
            if (isFocused.value) 1.14f else 1.0f,
            spring(dampingRatio = 0.5f),
            label = "poster"
        )
        // Non-compact posters get a small tilt picked from the item's key; focus straightens them.
        val rotation = remember(item) {
            if (compact) {
                0f
            } else {
                // "and 3" keeps the low two bits, so any hash, negative ones included, gives an
                // index from 0 to 3. For example, a hash of 6 picks -1.0f and a hash of -1 picks
                // 2.0f.
                listOf(-2.0f, 1.5f, -1.0f, 2.0f)[rotationKey(item).hashCode() and 3]
            }
        }

        val id = idOf(item)
        // Captures the id and title of this item, so click, long click, remote key and heart
        // button all toggle the same favourite entry.
        val toggleFavorite: () -> Unit = { IptvApp.settings.toggleFav(id, titleOf(item)) }
        // The keyed States are the same objects across recompositions, so the layer is rebuilt
        // only when the tilt changes; it reads their current values each time the layer is drawn.
        val layer = remember(scale, isFocused, rotation) {
            AlphaScaleLayer(rotation, scale, isFocused)
        }

        // Modifier order matters: the clickable comes after graphicsLayer, so the touch target is
        // drawn scaled and tilted with the poster.
        Column(
            modifier = Modifier
                .posterFocus(imageLoader, listState, index, categories.size)
                .graphicsLayer(layer)
                .remoteKeyActions({ onSelect(item) }, { toggleFavorite() })
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onLongClick = { toggleFavorite() },
                    onClick = { onSelect(item) }
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 2:3 frame. When focused it drops its shadow, gains an accent border and thicker
            // accent padding (7 dp instead of 5 dp of white), and clips the image to an 18 dp
            // inner corner.
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f / 3f)
                    .shadow(if (isFocused.value) 0.dp else 6.dp, RoundedCornerShape(22.dp))
                    .then(
                        if (isFocused.value) {
                            Modifier
                                .border(5.dp, BrowseColors.accent, RoundedCornerShape(22.dp))
                                .padding(3.dp)
                        } else {
                            Modifier
                        }
                    )
                    .clip(RoundedCornerShape(22.dp))
                    .background(if (isFocused.value) BrowseColors.accent else Color.White)
                    .padding(if (isFocused.value) 7.dp else 5.dp)
                    .clip(RoundedCornerShape(18.dp))
            ) {
                AsyncImage(
                    model = subtitleOf(item),
                    contentDescription = titleOf(item),
                    modifier = Modifier
                        .fillMaxSize()
                        .background(BrowseColors.imageBackground),
                    contentScale = ContentScale.Crop
                )
                PosterBadge(
                    descriptionOf(item),
                    Modifier
                        .align(Alignment.TopStart)
                        .padding(if (compact) 4.dp else 6.dp)
                )

                // Read during composition; the heart shows filled for a favourite and outlined
                // otherwise.
                val isFavorite = IptvApp.settings.isFav(id)
                // The heart also appears when the toggle button is off but the item is already a
                // favourite; then it is only a marker and cannot be clicked.
                if (showFavoriteButton || isFavorite) {
                    Box(
                        Modifier
                            .align(Alignment.TopEnd)
                            .padding(5.dp)
                            .size(if (compact) 26.dp else 30.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.92f))
                            .then(
                                if (showFavoriteButton) {
                                    Modifier.clickable { toggleFavorite() }
                                } else {
                                    Modifier
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            if (isFavorite) "❤" else "♡",
                            color = Color(0xFFFF4D6D),
                            fontSize = (if (compact) 13 else 15).sp
                        )
                    }
                }

                if (compact) {
                    // Compact cells have no room below the poster, so the cleaned title sits over
                    // a transparent-to-dark gradient, capped at two lines.
                    val display = TitleClean.display(titleOf(item))
                    Text(
                        display,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC000000))))
                            .padding(start = 6.dp, top = 14.dp, end = 6.dp, bottom = 6.dp),
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }

            // Non-compact cells show a one-line pill under the poster; its background turns to the
            // focused-label colour on focus.
            if (!compact) {
                val display = TitleClean.display(titleOf(item))
                Text(
                    display,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .clip(RoundedCornerShape(50))
                        .background(if (isFocused.value) BrowseColors.focusedLabel else Color(0x33000000))
                        .padding(horizontal = 10.dp, vertical = 3.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }

}
