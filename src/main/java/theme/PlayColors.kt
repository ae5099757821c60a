package theme

import androidx.compose.ui.graphics.Color

/** Cores das telas de licença. */
object PlayColors {
    val Background = Color(0xFF0B0F17)
    val Text = Color.White
    val TextMuted = Color.White.copy(alpha = 0.6f)
    val Accent = Color(0xFF3D8BFF)
    val OnFocus = Color(0xFF0B0F17)
    val Error = Color(0xFFFF8A9A)
}
