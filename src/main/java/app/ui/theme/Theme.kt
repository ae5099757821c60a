/*
 * Theme values read by the screens as plain top-level names; each is the AppColors colour of the
 * same role, so the palette stays in one place. rememberAppLogo gives the app's logo as a Painter.
 */
package app.ui.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.RenderVectorGroup
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import app.theme.AppColors

val accentColor get() = AppColors.accent
val iconTint get() = AppColors.iconTint
val textOnLight get() = AppColors.textOnLight
val textPrimary get() = AppColors.textPrimary
val textSecondary get() = AppColors.textSecondary
val Background get() = AppColors.background
val Dim get() = AppColors.textMuted
val Subtle get() = AppColors.textSecondary
val FavoriteActiveColor get() = AppColors.accent
val FavoriteInactiveColor get() = AppColors.textPrimary
val GenreTextColor get() = AppColors.textSecondary
fun captionColor() = AppColors.textSecondary

@Composable
fun rememberAppLogo(): Painter {
    val logo = Icons.Filled.LiveTv
    return rememberVectorPainter(
        defaultWidth = logo.defaultWidth,
        defaultHeight = logo.defaultHeight,
        viewportWidth = logo.viewportWidth,
        viewportHeight = logo.viewportHeight,
        name = logo.name,
        tintColor = AppColors.accent,
        autoMirror = false,
    ) { _, _ -> RenderVectorGroup(logo.root) }
}
