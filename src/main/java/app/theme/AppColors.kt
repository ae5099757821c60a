/*
 * The app's colour palette (dark theme), the one AppColors every screen imports. The first-commit
 * files import it from several packages and under several spellings; callers coming into the
 * build point at this object and at these names:
 * TextPrimary / primaryText / text / textColor / title / primary / primary() -> textPrimary;
 * TextSecondary / secondaryText / subtitle / secondary / secondary() -> textSecondary;
 * TextMuted / TextDim / textDim / dimText / muted -> textMuted;
 * OnLight / onLight / TextOnLight / focusedText / selectedText / onHighlight -> textOnLight;
 * Accent / selectedAccent / focused / progress() / current() / marker -> accent;
 * Background / DarkBackground -> background; CardBackground -> surface; AccentSecondary ->
 * accentSecondary; error / danger() / Recording -> danger; COLOR_WHITE -> highlight.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object AppColors {
    val background = Color(0xFF0B0F1A)
    val surface = Color(0xFF151B28)
    val accent = Color(0xFF6AA8FF)
    val accentSecondary = Color(0xFF8B5CF6)
    val textPrimary = Color(0xFFF2F4F8)
    val textSecondary = Color(0xFFA7B0C0)
    val textMuted = Color(0xFF7C8596)
    val textOnLight = Color(0xFF0B0F1A)
    val iconTint = Color(0xFFE6EAF2)
    val highlight = Color.White
    val danger = Color(0xFFFF5A6E)
    val warning = Color(0xFFFFB547)
    val live = Color(0xFFFF3B30)
    val selectionTint = Color(0xFF6AA8FF)

    /** Accent choices of the settings screen: the key is the label and the value kept in settings. */
    val accents = listOf(
        "Azul" to Color(0xFF6AA8FF),
        "Roxo" to Color(0xFF8B5CF6),
        "Verde" to Color(0xFF21C07A),
        "Laranja" to Color(0xFFFFB547),
        "Rosa" to Color(0xFFFF6FAE),
    )

    fun accent(): Color = accent

    fun background(): Color = background

    fun surface(): Color = surface
}
