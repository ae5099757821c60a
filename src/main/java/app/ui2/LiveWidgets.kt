/*
 * Small pieces the guide and its live preview draw with: the dark panel and scrim backgrounds, the
 * AO VIVO badge, the clock over the preview, the coloured status badge, the loading shimmer at the guide's bottom
 * (shown while LoadingState.loading is set) and the list scroller of the split preview layout.
 */
package app.ui2

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.widgets.formatClock
import app.widgets.rememberNowMs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Véu escuro por trás de texto sobre vídeo. */
fun Modifier.scrim(shape: Shape, alpha: Float): Modifier = background(Color.Black.copy(alpha = alpha), shape)

/** Selo AO VIVO do canal que toca. */
@Composable
fun LiveBadge(modifier: Modifier = Modifier) {
    Text(
        "AO VIVO",
        modifier.background(AppColors.live, RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
        color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.Black,
    )
}

/** Relógio HH:mm sobre a prévia. */
@Composable
fun LiveClock() {
    Text(
        formatClock(rememberNowMs()),
        Modifier.scrim(RoundedCornerShape(8.dp), 0.55f).padding(horizontal = 8.dp, vertical = 3.dp),
        color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold,
    )
}

/** Selo de estado (AGORA, A SEGUIR) na cor [color]. */
@Composable
fun StatusBadge(text: String, color: Color) {
    Text(
        text,
        Modifier.background(color, RoundedCornerShape(5.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold, maxLines = 1,
    )
}

/** Faixa que pulsa enquanto algo carrega (LoadingState.loading). */
@Composable
fun ShimmerEffect(modifier: Modifier = Modifier) {
    if (!LoadingState.isLoading()) return
    val pulse by rememberInfiniteTransition(label = "shimmer")
        .animateFloat(0.25f, 1f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "shimmer")
    Box(modifier.width(140.dp).height(3.dp).alpha(pulse).background(AppColors.accent, RoundedCornerShape(2.dp)))
}

/** Rola listas na coroutine da tela. */
class ScrollController(private val scope: CoroutineScope) {
    fun scrollTo(state: LazyListState, index: Int) {
        scope.launch { runCatching { state.animateScrollToItem(index.coerceAtLeast(0)) } }
    }
}
