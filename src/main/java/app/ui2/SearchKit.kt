/*
 * What the search screens (showSearchField, SearchContent) draw with: the item a result card
 * shows (built from a channel, movie or series by the caller's toUi), the screen's backdrop and
 * the top inset it pads by.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import app.theme.AppColors

/** Um resultado: chave única (ex.: "movie:1001"), título, imagem e o tipo ("Canal", "Filme", "Série"). */
data class ChannelItem(val id: String, val title: String, val image: String?, val subtitle: String?)

/** Fundo da tela de busca: o degradê escuro do app. */
@Composable
fun AmbientBackground(modifier: Modifier, content: @Composable BoxWithConstraintsScope.() -> Unit) {
    BoxWithConstraints(
        modifier.background(Brush.verticalGradient(listOf(AppColors.surface, AppColors.background))),
        content = content,
    )
}

val LocalTopInset: ProvidableCompositionLocal<Dp> get() = common.LocalTopInset
