/*
 * The microphone button of the search screens, in the plain form they need until the voice area
 * brings its screen: a round button with the mic icon and the given test tag that only calls
 * onClick.
 */
package app.voice

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import app.theme.AppColors

@Composable
fun speakButton(modifier: Modifier, sizeDp: Dp, tag: String, onClick: () -> Unit) {
    Box(
        modifier.size(sizeDp).clip(CircleShape).background(AppColors.accent).clickable(onClick = onClick).testTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        Icon(Icons.Filled.Mic, "Falar", Modifier.size(sizeDp * 0.55f), tint = AppColors.textOnLight)
    }
}
