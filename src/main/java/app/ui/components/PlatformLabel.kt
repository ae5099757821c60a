/*
 * The name of a streaming platform as a small label in the platform's colours (EstiloPlataforma),
 * on its background when asked; an unknown platform gets the app's accent.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.epg.EstiloPlataforma
import app.theme.AppColors

/**
 * Lookup is by the exact platform name passed in, so a name that differs in case or spacing gets
 * the fallback style built in PlatformLabel. The text shown may differ from the key, and the list
 * of two colours is the gradient drawn behind the label.
 */
private val estilos = mapOf(
    "Netflix" to EstiloPlataforma("NETFLIX", listOf(Color(0xFF000000), Color(0xFF141414)), Color(0xFFE50914)),
    "Prime Video" to EstiloPlataforma("prime video", listOf(Color(0xFF0F171E), Color(0xFF1A242F)), Color(0xFF00A8E1)),
    "Disney+" to EstiloPlataforma("Disney", listOf(Color(0xFF040714), Color(0xFF0B1B4A)), Color.White, "+", Color(0xFF4FC3F7)),
    "Max" to EstiloPlataforma("max", listOf(Color(0xFF002BE7), Color(0xFF0019A8)), Color.White),
    "Globoplay" to EstiloPlataforma("globoplay", listOf(Color(0xFFFF2E2E), Color(0xFFE5007D)), Color.White),
    "Apple TV+" to EstiloPlataforma("Apple TV", listOf(Color(0xFF000000), Color(0xFF1C1C1E)), Color.White, "+"),
    "Paramount+" to EstiloPlataforma("Paramount", listOf(Color(0xFF0064FF), Color(0xFF0047B3)), Color.White, "+"),
)

@Composable
fun PlatformLabel(text: String, fontSize: TextUnit, showBackground: Boolean) {
    // An unknown name shows its own text in the accent colour, on a gradient of the surface colour
    // to itself, which draws as a flat fill.
    val estilo = estilos[text] ?: EstiloPlataforma(text, listOf(AppColors.surface, AppColors.surface), AppColors.accent)
    val label = buildAnnotatedString {
        append(estilo.texto)
        // Only a style with a destaque gets the second span, which is drawn in corDestaque. The
        // main text keeps the colour the Text gives it.
        estilo.destaque?.let { withStyle(SpanStyle(color = estilo.corDestaque)) { append(it) } }
    }
    // Without showBackground the padding is dropped as well, so the label sits flush with the text
    // around it. With it, the gradient runs left to right inside 4dp rounded corners.
    Text(
        label,
        if (showBackground) Modifier.background(Brush.horizontalGradient(estilo.fundo), RoundedCornerShape(4.dp)).padding(horizontal = 5.dp, vertical = 1.dp)
        else Modifier,
        color = estilo.letra, fontSize = fontSize, fontWeight = estilo.peso,
    )
}
