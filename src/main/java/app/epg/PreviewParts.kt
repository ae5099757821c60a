/*
 * Parts of the guide's live preview (LivePreviewContent): the round icon buttons of its compact
 * header, the programme's progress bar, and what the preview shows for a movie or series card
 * of the platform rows: its backdrop, and its details (LoadBackdropAndPlayUrlJob, ItemDetailsLoader).
 */
package app.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.widgets.ProgressLine
import coil.compose.AsyncImage
import com.up10.iptv.data.PlatformItem
import com.up10.iptv.data.TitleClean

/** Botão redondo de ícone. */
@Composable
fun SmallIconButton(icon: ImageVector, tint: Color, onClick: () -> Unit) {
    Box(
        Modifier.size(36.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.1f)).clickable(onClick = onClick).focusable(),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, null, Modifier.size(20.dp), tint) }
}

/** Barra de progresso do programa. */
@Composable
fun ProgramProgressBar(progress: Float, modifier: Modifier) = ProgressLine(progress, modifier, 4.dp, AppColors.live)

/** Detalhes de um filme ou série (ItemDetailsLoader); epgId é o endereço para assistir a partir de epgStart. */
data class MovieDetails(
    val plot: String?,
    val image: String?,
    val year: String?,
    val genre: String?,
    val epgId: String?,
    val epgStart: Long,
)

/** O fundo (ou a capa) do filme ou série escolhido numa fileira. */
@Composable
fun PlatformItemPreview(item: PlatformItem) {
    val backdrop = remember(item.key) { mutableStateOf<String?>(null) }
    val playUrl = remember(item.key) { mutableStateOf<Pair<String, Long>?>(null) }
    LaunchedEffect(item.key) { loadBackdropAndPlayUrl(item, backdrop, playUrl) }
    AsyncImage(model = backdrop.value ?: item.image, contentDescription = item.name, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
}

/** Tipo, nome, ano, gênero e sinopse do filme ou série escolhido numa fileira. */
@Composable
fun PlatformItemInfo(item: PlatformItem, vm: LiveViewModel) {
    val details = remember(item.key) { mutableStateOf<MovieDetails?>(null) }
    LaunchedEffect(item.key) { ItemDetailsLoader(item, details) }
    Column {
        Text(if (item is PlatformItem.Movie) "FILME" else "S\u00c9RIE", color = AppColors.accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Text(
            TitleClean.display(item.name), Modifier.padding(top = 6.dp), color = AppColors.textPrimary,
            fontSize = 26.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
        val d = details.value
        val line = listOfNotNull(d?.year, d?.genre).joinToString(" \u00b7 ")
        if (line.isNotBlank()) Text(line, Modifier.padding(top = 3.dp), color = AppColors.textSecondary, fontSize = 12.sp)
        d?.plot?.takeIf { it.isNotBlank() }?.let {
            Text(it, Modifier.padding(top = 6.dp), color = AppColors.textPrimary.copy(alpha = 0.82f), fontSize = 13.sp, lineHeight = 19.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }
}
