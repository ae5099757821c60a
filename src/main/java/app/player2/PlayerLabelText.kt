/*
 * Draws a small bold one-line badge whose test tag, colours and shape are all chosen by the
 * caller.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Pílula de selo: texto de 11sp em uma linha, padding 10×3 e borda de 1.5dp.
 */
@Composable
fun PlayerLabelText(
    testTag: String,
    text: String,
    color: Color,
    backgroundColor: Color,
    borderColor: Color,
    shape: RoundedCornerShape
) {
    // Modifier order matters here. The clip comes before the background, so the fill stays inside
    // the rounded shape. The border is drawn on that same shape. Padding comes last, so it insets
    // the text inside the border instead of pushing the border outward. softWrap false with
    // maxLines 1 keeps long text on a single line. The testTag lets UI tests find the badge.
    Text(
        text = text,
        modifier = Modifier
            .testTag(testTag)
            .clip(shape)
            .background(backgroundColor)
            .border(1.5.dp, borderColor, shape)
            .padding(horizontal = 10.dp, vertical = 3.dp),
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.6.sp,
        softWrap = false,
        maxLines = 1
    )
}
