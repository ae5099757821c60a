package app.epg

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** Estilo visual de uma plataforma. */

data class EstiloPlataforma(
    val texto: String,
    val fundo: List<Color>,
    val letra: Color,
    val destaque: String? = null,
    val corDestaque: Color = letra,
    val peso: FontWeight = FontWeight.SemiBold,
    val espaco: Float = 0f,
    val borda: Color? = null
)
