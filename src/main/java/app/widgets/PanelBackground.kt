/*
 * The dark panel fill of cards and dialogs (the reminder card, the stop-recording dialog): the
 * palette's surface at the given opacity, clipped to the shape.
 */
package app.widgets

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import app.theme.AppColors

fun Modifier.panelBackground(shape: Shape, alpha: Float): Modifier =
    clip(shape).background(AppColors.surface.copy(alpha = alpha), shape)
