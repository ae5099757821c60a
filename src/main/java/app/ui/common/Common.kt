/*
 * Shared pieces of the detail and catalogue screens: the row of related movie posters, the title
 * logo in the movie detail's call shape, the pane that switches between stacked and side-by-side
 * layout, the error text, the loading spinner and the watch-progress bar.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui.components.SuggestionsRow
import app.ui2.CardInfo
import com.up10.iptv.data.TitleClean
import com.up10.iptv.data.VodStream

/** Linha "Mais filmes de ..." com os pôsteres; [isFav] marca os que estão na lista. */
@Composable
fun PosterRow(title: String, items: List<VodStream>, isFav: (VodStream) -> Boolean, onOpen: (VodStream) -> Unit) {
    SuggestionsRow(title, items, { CardInfo("movie:" + it.streamId, TitleClean.display(it.name), it.icon, it.rating, isFav(it)) }, onOpen)
}

/** Logo do título com os limites em dp inteiros (forma do detalhe de filme). */
@Composable
fun TitleLogo(cacheKey: String, title: String, tv: Boolean, maxWidth: Int, maxHeight: Int, fallback: @Composable () -> Unit) {
    app.ui.components.TitleLogo(cacheKey, title, tv, null, maxWidth.dp, maxHeight.dp, fallback)
}

/** Empilha no compacto; lado a lado nas telas largas. */
@Composable
fun AdaptiveSection(compact: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    if (compact) Column(modifier) { content() } else Row(modifier) { content() }
}

@Composable
fun ErrorMessage(text: String) {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(text, color = AppColors.textSecondary, fontSize = 15.sp)
    }
}

@Composable
fun LoadingIndicator() {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AppColors.accent)
    }
}

/** Barra de progresso (0..1) com [height]. */
@Composable
fun WatchProgressBar(progress: Float, modifier: Modifier = Modifier, height: Dp = 3.dp) {
    Box(modifier.height(height).background(AppColors.textMuted.copy(alpha = 0.35f))) {
        Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).fillMaxHeight().background(AppColors.accent))
    }
}
