/*
 * The detail-page kit the movie and series detail screens draw with (MovieDetailScreen2,
 * SeriesScreen): the hero image with back and favourite buttons, the metadata line, the primary
 * play button, the round action chips (trailer, "Minha lista", restart), the season chips, the
 * synopsis, and the duration and remaining-time texts.
 */
package app.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import coil.compose.AsyncImage

/** Imagem do topo do detalhe, com voltar e favorito por cima. */
@Composable
fun DetailHero(image: String?, fav: Boolean, onBack: () -> Unit, onFav: () -> Unit) {
    Box(Modifier.fillMaxWidth().height(240.dp).background(AppColors.surface)) {
        if (image != null) AsyncImage(image, null, Modifier.fillMaxWidth().height(240.dp), contentScale = ContentScale.Crop)
        Box(
            Modifier.fillMaxWidth().height(240.dp)
                .background(Brush.verticalGradient(listOf(Color.Transparent, AppColors.background)))
        )
        RoundIcon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", Modifier.align(Alignment.TopStart), onBack)
        RoundIcon(
            if (fav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, "Favorito",
            Modifier.align(Alignment.TopEnd), onFav,
        )
    }
}

@Composable
private fun RoundIcon(icon: ImageVector, label: String, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier.padding(12.dp).size(40.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.45f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, label, Modifier.size(22.dp), tint = Color.White)
    }
}

/** Nota (estrela) seguida das partes não nulas, separadas por " · ". */
@Composable
fun MetaLine(rating: String?, parts: List<String?>, ratingColor: Color = AppColors.warning) {
    Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        val score = rating?.toDoubleOrNull()?.takeIf { it > 0.0 }
        if (score != null) {
            Icon(Icons.Filled.Star, null, Modifier.size(14.dp), tint = ratingColor)
            Text(" " + String.format(java.util.Locale.ROOT, "%.1f", score) + "   ", color = ratingColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        Text(parts.filter { !it.isNullOrBlank() }.joinToString(" · "), color = AppColors.textSecondary, fontSize = 13.sp)
    }
}

/** Botão principal de tocar, na largura toda. */
@Composable
fun PrimaryButton(label: String, onClick: () -> Unit) {
    Text(
        label,
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(AppColors.accent)
            .clickable(onClick = onClick).padding(vertical = 12.dp),
        color = AppColors.textOnLight, fontSize = 16.sp, fontWeight = FontWeight.Bold,
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
    )
}

/** O mesmo botão principal, na forma (rótulo, ação) do detalhe de série. */
@Composable
fun PrimaryActionButton(label: String, onClick: () -> Unit) = PrimaryButton(label, onClick)

/** Ícone com rótulo embaixo; [active] pinta de destaque (ex.: já está na lista). */
@Composable
fun ActionChip(icon: ImageVector, label: String, active: Boolean = false, onClick: () -> Unit) {
    Column(
        Modifier.clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        val color = if (active) AppColors.accent else AppColors.textPrimary
        Icon(icon, null, Modifier.size(24.dp), tint = color)
        Text(label, color = color, fontSize = 12.sp)
    }
}

/** O mesmo chip de ação, com o nome usado no detalhe de série. */
@Composable
fun ActionIconButton(icon: ImageVector, label: String, active: Boolean = false, onClick: () -> Unit) =
    ActionChip(icon, label, active, onClick)

/** Chip de temporada ("T1"); o selecionado fica com o destaque. */
@Composable
fun SeasonChip(season: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        "Temporada $season",
        Modifier.clip(RoundedCornerShape(16.dp))
            .background(if (selected) AppColors.accent else AppColors.surface)
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 7.dp),
        color = if (selected) AppColors.textOnLight else AppColors.textPrimary,
        fontSize = 13.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
    )
}

@Composable
fun SynopsisText(text: String) {
    Text(text, color = AppColors.textSecondary, fontSize = 14.sp, lineHeight = 20.sp)
}

/**
 * Duração do painel ("01:48:00", "45:00" ou minutos) como "1h 48min" / "45 min"; null quando
 * vazia ou ilegível.
 */
fun formatDuration(duration: String?): String? {
    val parts = duration?.trim()?.takeIf { it.isNotEmpty() }?.split(":")?.map { it.toIntOrNull() ?: return null } ?: return null
    val minutes = when (parts.size) {
        3 -> parts[0] * 60 + parts[1]
        2 -> parts[0]
        1 -> parts[0]
        else -> return null
    }
    return formatMinutes(minutes)
}

/** Tempo restante em ms como "restam 1h 05min" / "restam 12 min". */
fun formatRemaining(ms: Long): String = "restam " + (formatMinutes((ms.coerceAtLeast(0L) / 60_000L).toInt()) ?: "0 min")

private fun formatMinutes(minutes: Int): String? = when {
    minutes <= 0 -> null
    minutes < 60 -> "$minutes min"
    else -> "${minutes / 60}h " + String.format(java.util.Locale.ROOT, "%02dmin", minutes % 60)
}
