/*
 * Shared buttons and labels of the catalogue screens (reached from Java as StreamingUiKt): the
 * rounded "pill" button with icon and text used by detail pages, dialogs and messages, the
 * rating badge and stars, and durations in milliseconds as text.
 */
package app.iptv.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * Botão em pílula: ícone e texto; [primary] usa a cor de destaque como fundo. [color] pinta o
 * texto e o ícone do botão comum.
 */
@Composable
fun pillButton(
    text: String,
    icon: ImageVector?,
    primary: Boolean = false,
    color: Color = Color.Unspecified,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val content = when {
        primary -> AppColors.textOnLight
        color != Color.Unspecified -> color
        else -> AppColors.textPrimary
    }
    Row(
        modifier.clip(RoundedCornerShape(22.dp))
            .background(if (primary) AppColors.accent else Color.White.copy(alpha = 0.1f))
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp), tint = content)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, color = content, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** A nota do painel num selo ("8.2"); sem nota válida, nada. */
@Composable
fun RatingBadge(rating: String?) {
    val score = rating?.toDoubleOrNull()?.takeIf { it > 0.0 } ?: return
    Text(
        String.format(java.util.Locale.ROOT, "%.1f", score),
        Modifier.clip(RoundedCornerShape(6.dp)).background(AppColors.warning).padding(horizontal = 6.dp, vertical = 2.dp),
        color = AppColors.textOnLight, fontSize = 12.sp, fontWeight = FontWeight.Bold,
    )
}

/** Cinco estrelas para a nota de 0 a 10 (arredondada para a estrela mais perto). */
@Composable
fun StarRating(rating: String?, size: Dp) {
    val score = rating?.toDoubleOrNull()?.takeIf { it > 0.0 } ?: return
    val stars = Math.round(score / 2.0).toInt().coerceIn(0, 5)
    Row {
        for (i in 1..5) {
            Icon(if (i <= stars) Icons.Filled.Star else Icons.Filled.StarBorder, null, Modifier.size(size), tint = AppColors.warning)
        }
    }
}

/** Duração em ms como "1h 05min" ou "12 min". */
fun formatDuration(ms: Long): String {
    val minutes = (ms.coerceAtLeast(0L) / 60_000L).toInt()
    return if (minutes < 60) "$minutes min" else "${minutes / 60}h " + String.format(java.util.Locale.ROOT, "%02dmin", minutes % 60)
}
