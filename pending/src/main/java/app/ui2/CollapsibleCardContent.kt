/*
 * Draws a card's one-line title inside a BoxWithConstraints, shrinking it to fit the box width. On
 * large screens, when the item has a more-count, it also overlays a link at the end that reports
 * the item through the callback. The measurer and scale factor are remembered across
 * recompositions. Only the font weight and color follow the shared expanded state.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastCoerceIn
import app.http.AppColors

/**
 * Holds the inputs for one card. The caller keeps the expanded flag, and reading it in the
 * composable makes the title restyle when it changes.
 */
internal class CollapsibleCardContent(
    private val isCompact: Boolean,
    private val item: CardItem,
    private val baseFontSize: Float,
    private val onSeeAllClick: (CardItem) -> Unit,
    private val isExpanded: MutableState<Boolean>,
) {
        /**
         * Must be called with the scope of the box it draws into. The link's alignment and the
         * measured width both come from that scope.
         */
        @Composable
        operator fun invoke(scope: BoxWithConstraintsScope) {
            // Measurer recreated whenever fonts, density or layout direction change.
            val fontFamilyResolver = LocalFontFamilyResolver.current
            val density = LocalDensity.current
            val layoutDirection = LocalLayoutDirection.current
            // The trailing 4 is the measurer's result cache size.
            val textMeasurer = remember(
                fontFamilyResolver, density, layoutDirection,
            ) {
                TextMeasurer(
                    fontFamilyResolver, density, layoutDirection, 4,
                )
            }

            // Both this and the measured text width are in pixels, so their ratio has no unit.
            val containerWidth = with(scope) { constraints.maxWidth }
            // Used only to measure the title, not to draw it.
            val baseSp = if (isCompact) 22f else 30f
            // Shrinks the title to fit the available width, but never below 65%.
            val scaleFactor =
                remember(item.title, containerWidth) {
                    val width = textMeasurer.measure(
                        text = item.title,
                        style = TextStyle(fontSize = baseSp.sp, fontWeight = FontWeight.Bold),
                        maxLines = 1,
                        softWrap = false,
                    ).size.width
                    // The title is only shrunk when it overflows. For example, at 300 px wide, a
                    // 400 px title gives 0.75, while a 600 px title gives 0.5, which is clamped up
                    // to 0.65.
                    if (width > containerWidth && width != 0) {
                        (containerWidth.toFloat() / width.toFloat()).fastCoerceIn(
                            0.65f,
                            1f,
                        )
                    } else {
                        1f
                    }
                }

            // The collapsed title is drawn slightly translucent.
            val textColor =
                if (isExpanded.value) {
                    AppColors.COLOR_WHITE
                } else {
                    AppColors.COLOR_WHITE.copy(alpha = 0.85f)
                }
            Text(
                text = item.title,
                modifier =
                    Modifier.then(
                        if (LocalScreenConfig.current.isLargeScreen() &&
                            item.moreCount != null
                        ) {
                            // Keeps the title clear of the link, which sits over the same end of
                            // the box.
                            Modifier.padding(end = 84.dp)
                        } else {
                            Modifier
                        },
                    ),
                color = textColor,
                fontSize = (baseFontSize * scaleFactor).sp,
                fontWeight =
                    if (isExpanded.value) FontWeight.Bold else FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
            // This condition must match the one that adds the title's end padding, or the two
            // texts overlap.
            if (LocalScreenConfig.current.isLargeScreen() &&
                item.moreCount != null
            ) {
                // The shape is clipped before the click handler, so the ripple is rounded. The
                // padding comes after it, so the padded area also takes taps.
                Text(
                    text = "Ver tudo \u203a",
                    modifier =
                        with(scope) { Modifier.align(Alignment.CenterEnd) }
                            .clip(RoundedCornerShape(8))
                            .clickable { onSeeAllClick(item) }
                            .padding(horizontal = 6.dp, vertical = 4.dp),
                    color = Color(0xFF9FC3FF),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
