/*
 * Layout pieces of the wide movie detail (MovieDetailScreen2): the pane that stacks its content on
 * compact screens and lays it out in a row otherwise, the grey placeholder bar shown while the
 * synopsis loads, and the thin watch-progress bar.
 */
package app.ui.adaptive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppColors

/** Coluna no compacto, linha nas telas largas. */
@Composable
fun AdaptivePane(compact: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    if (compact) Column(modifier) { content() } else Row(modifier) { content() }
}

/** Barra cinza no lugar do texto que ainda carrega. */
@Composable
fun SkeletonBox(modifier: Modifier, shape: Shape) {
    Box(modifier.clip(shape).background(AppColors.surface))
}

/** Barra fina de progresso (0..1) com [height] dp. */
@Composable
fun ThinProgress(progress: Float, modifier: Modifier = Modifier, height: Int = 3) {
    Box(modifier.height(height.dp).clip(RoundedCornerShape(height.dp)).background(AppColors.textMuted.copy(alpha = 0.35f))) {
        Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).fillMaxHeight().background(AppColors.accent))
    }
}
