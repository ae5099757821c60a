/*
 * Poster cards and the titled rows of them shown under a detail page ("Mais séries de ...",
 * "Mais filmes de ..."), the title logo with its text fallback, and the plain title text.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui2.CardInfo
import app.ui2.titleLogoLoadCoroutine
import coil.compose.AsyncImage
import com.up10.iptv.data.TitleLogos

/** Linha com título e cards de pôster; vazia não aparece. */
@Composable
fun <T> SuggestionsRow(title: String, items: List<T>, toCard: (T) -> CardInfo, onOpen: (T) -> Unit) {
    // An empty list returns before anything is drawn, so even the row title is hidden. Callers can
    // pass results without checking them first.
    if (items.isEmpty()) return
    Column(Modifier.fillMaxWidth().padding(top = 18.dp)) {
        Text(title, color = AppColors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Row(
            Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each item is mapped to a CardInfo on every recomposition. The click lambda closes
            // over the item itself, so onOpen receives the original T and not the card built from
            // it.
            for (item in items) PosterCard(toCard(item)) { onOpen(item) }
        }
    }
}

/** Card de pôster: imagem, etiqueta, barra de progresso e título. */
@Composable
fun PosterCard(card: CardInfo, onClick: () -> Unit) {
    // The card is a fixed 112dp by 160dp. Clicks use the default indication, and there is no focus
    // border as in the PosterItem version.
    Column(Modifier.width(112.dp).clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick)) {
        Box(Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(10.dp)).background(AppColors.surface)) {
            // The image gets no content description, because the title text under it already
            // carries the name.
            if (card.poster != null) AsyncImage(card.poster, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            if (card.tag != null) {
                Text(
                    card.tag, Modifier.align(Alignment.TopStart).padding(5.dp).clip(RoundedCornerShape(5.dp))
                        .background(AppColors.accent).padding(horizontal = 5.dp, vertical = 1.dp),
                    color = AppColors.textOnLight, fontSize = 10.sp, fontWeight = FontWeight.Bold,
                )
            }
            // The heart goes in the top-end corner, opposite the tag in the top-start corner, so a
            // card can show both.
            if (card.fav) Text("♥", Modifier.align(Alignment.TopEnd).padding(5.dp), color = AppColors.danger, fontSize = 13.sp)
            // Progress is clamped to 0..1 before it sets the bar width: 1.3 draws a full bar and
            // -0.2 draws an empty one. A null progress draws no bar at all.
            card.progress?.let { p ->
                Box(Modifier.align(Alignment.BottomStart).fillMaxWidth(p.coerceIn(0f, 1f)).height(3.dp).background(AppColors.accent))
            }
        }
        Text(
            card.title, Modifier.padding(top = 6.dp), color = AppColors.textSecondary,
            fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Logo do título (TitleLogos, pelo [cacheKey]) até [maxWidth] x [maxHeight]; sem logo, o
 * [fallback] (o título em texto).
 */
@Composable
fun TitleLogo(
    cacheKey: String, title: String, tv: Boolean, year: String?, maxWidth: Dp, maxHeight: Dp,
    fallback: @Composable () -> Unit,
) {
    // The state is keyed by cacheKey. A new key re-reads TitleLogos' cache and starts from that
    // value, while the same key keeps a logo already loaded across recompositions.
    val logo = remember(cacheKey) { mutableStateOf(TitleLogos.cached(cacheKey)) }
    // The effect restarts only when cacheKey changes. A null year is replaced before the call, and
    // the boolean passed is the inverse of tv.
    LaunchedEffect(cacheKey) { titleLogoLoadCoroutine(logo, title, year ?: "", !tv, cacheKey) }
    val url = logo.value
    // The fallback is drawn until a URL is present, so the text title shows while loading and
    // whenever no logo exists. The logo is then fitted within maxWidth by maxHeight without
    // cropping.
    if (url == null) fallback()
    else AsyncImage(url, title, Modifier.sizeIn(maxWidth = maxWidth, maxHeight = maxHeight), contentScale = ContentScale.Fit)
}

/** Título em texto grande, quando não há logo. */
@Composable
fun TitleText(title: String) {
    // Long titles stop at two lines with an ellipsis, so a missing logo cannot push the page
    // content far down.
    Text(title, color = AppColors.textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
}
