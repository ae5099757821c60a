/*
 * Provides shared Compose visuals: an ambient glowing background, a loading placeholder, a titled
 * dialog frame, a shimmer overlay, a small status label, and modifiers for focus outlines and card
 * surfaces. Several of them read the settings from ServiceLocator on every composition or modifier
 * build, so the dark-background, animation and low-end switches change what is drawn. The animated
 * background drives its three glows from one looping phase value and draws them behind the
 * caller's content. The glows are drawn with drawGradientBorder.
 */
@file:JvmName("UiEffectsKt")

package app.ui2

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.services.ServiceLocator
import app.theme.AppColors
import kotlin.math.cos
import kotlin.math.sin

/**
 * Shared dimension constant; nothing in this file reads it.
 */
val StandardSize: Dp = 76.dp

@Composable
fun animatedBackground(
    modifier: Modifier,
    darkBg: Color = AppColors.accent,
    cardBg: Color = AppColors.accentSecondary,
    border: Color = AppColors.surface(),
    content: @Composable BoxScope.() -> Unit = {},
) {
    // The dark-background setting returns before any animation state is created, so no infinite
    // transition runs in that mode.
    val darkMode = ServiceLocator.settings().darkBg
    if (darkMode) {
        // Plain dark background without the animated glow layer.
        Box(modifier = modifier.background(AppColors.background)) {
            content()
        }
        return
    }
    val animations = ServiceLocator.settings().animations
    // With animations off, a remembered state that is never changed stands in, so the glows stay
    // fixed at phase 0 and the Canvas reads the same State type either way.
    val phase: State<Float> = if (animations) {
        // The phase rises linearly over 60 seconds and then jumps back to its start value.
        rememberInfiniteTransition(label = "ambient").animateFloat(
            initialValue = 0f,
            targetValue = 6.2831855f,
            animationSpec = infiniteRepeatable(
                tween(
                    durationMillis = 60000,
                    easing = LinearEasing,
                ),
            ),
            label = "t",
        )
    } else {
        remember { mutableFloatStateOf(0f) }
    }
    Box(modifier = modifier.background(AppColors.background())) {
        // matchParentSize makes the Canvas take the Box's size without adding to it, so the Box is
        // sized by content alone.
        Canvas(modifier = Modifier.matchParentSize()) {
            // Reading phase.value inside the draw block means each animation frame only redraws
            // the Canvas.
            val angle = phase.value
            // Every glow uses 60% of the larger side, e.g. 600 for a 1000x600 area, so the glows
            // overlap well past the centre.
            val radius = size.maxDimension * 0.6f
            // At phase 0 this glow is centred at (0.8w, 0.5h). The sine term moves it around an
            // ellipse at 30% of the width and height from the centre.
            drawGradientBorder(
                this,
                darkBg,
                size.width * (0.5f + 0.3f * cos(angle)),
                size.height * (0.5f + 0.3f * sin(angle)),
                radius,
                0.22f,
            )
            // The signs are flipped, so this glow is always opposite the first one, at (0.2w,
            // 0.5h) when the phase is 0.
            drawGradientBorder(
                this,
                cardBg,
                size.width * (0.5f - 0.3f * cos(angle)),
                size.height * (0.5f - 0.3f * sin(angle)),
                radius,
                0.18f,
            )
            // This third glow stays still, centred on the bottom edge, so only its upper half
            // shows.
            drawGradientBorder(this, border, size.width * 0.5f, size.height, radius, 0.15f)
        }
        // Content is placed after the Canvas, so it draws above the glows.
        content()
    }
}

// Draws a soft radial glow fading from the given color to transparent.
fun drawGradientBorder(
    scope: DrawScope,
    color: Color,
    x: Float,
    y: Float,
    radius: Float,
    alpha: Float,
) = scope.drawCircle(
    brush = Brush.radialGradient(
        colors = listOf(
            color.copy(alpha = alpha),
            Color.Transparent,
        ),
        center = Offset(x, y),
        radius = radius,
    ),
    radius = radius,
    center = Offset(x, y),
)

@Composable
fun emptyContainer(modifier: Modifier = Modifier) = BoxWithConstraints(
    modifier = modifier.fillMaxSize().background(AppColors.background()),
    contentAlignment = Alignment.Center,
) {
    // A centred progress spinner that fills the available space.
    CircularProgressIndicator()
}

@Composable
fun showTitledDialog(
    onDismiss: () -> Unit,
    title: String,
    icon: ImageVector?,
    containerColor: Color = AppColors.surface(),
    subtitle: String? = null,
    width: Dp = 460.dp,
    content: @Composable ColumnScope.() -> Unit = {},
    actions: (@Composable RowScope.() -> Unit)? = null,
) {
    val focusRequester = remember { FocusRequester() }
    // The dismiss callback is passed straight through. This frame adds no close control of its
    // own.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(
            modifier = Modifier
                .width(width)
                .clip(RoundedCornerShape(16.dp))
                .background(containerColor)
                .padding(24.dp)
                .focusRequester(focusRequester),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The gap after the icon is only added when there is an icon, so titles without
                // one start at the left edge.
                if (icon != null) {
                    Icon(imageVector = icon, contentDescription = null, tint = Color.White)
                    Spacer(modifier = Modifier.width(12.dp))
                }
                Column {
                    Text(text = title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    if (subtitle != null) {
                        Text(text = subtitle, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            content()
            // The 20 dp gap and action row are skipped completely when actions is null. An empty
            // actions lambda would still add the gap.
            if (actions != null) {
                Spacer(modifier = Modifier.height(20.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    actions()
                }
            }
        }
    }
}

@Composable
fun shimmerOverlay(
    modifier: Modifier,
    shape: Shape,
) {
    // offset sweeps from -1 to 2 in 1.3 seconds, as a multiple of the width, and then restarts.
    val offset by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            tween(
                durationMillis = 1300,
                easing = LinearEasing,
            ),
        ),
        label = "x",
    )
    // A Spacer gives the effect no content of its own, so the caller's modifier must set its size.
    Spacer(
        modifier = modifier
            .clip(shape)
            .background(Color.White.copy(alpha = 0.05f))
            .drawBehind {
                // For a width of 100, x runs from -100 to 200. The bright band covers x-50 to
                // x+50, so it begins fully off the left edge (-150 to -50) and ends fully off the
                // right edge (150 to 250).
                val x = size.width * offset
                drawRect(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color.White.copy(alpha = 0.08f),
                            Color.Transparent,
                        ),
                        startX = x - size.width / 2f,
                        endX = x + size.width / 2f,
                    ),
                )
            },
    )
}

@Composable
fun styledText(
    text: String,
    status: Color,
    description: Color = Color.White,
) {
    // Default white text switches to a dark color on light backgrounds.
    val contentColor = if (description == Color.White && status.luminance() > 0.45f) {
        Color(0xFF0B0F17)
    } else {
        description
    }
    // softWrap false with maxLines 1 keeps the label on a single line.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(color = status)
            .padding(horizontal = 7.dp, vertical = 3.dp),
        color = contentColor,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        softWrap = false,
        maxLines = 1,
    )
}

/**
 * Nothing is drawn when unfocused or when the low-end setting is on. The modifier is then returned
 * unchanged.
 */
fun Modifier.focusGlow(
    focused: Boolean,
    shape: Shape,
    color: Color,
    size: Dp,
): Modifier = if (focused && !ServiceLocator.settings().lowEnd) {
    drawBehind {
        // this.size is the draw area. The plain size on the next line is the Dp parameter, which
        // shadows the scope's size, and sets the stroke width.
        val outline = shape.createOutline(this.size, layoutDirection, this)
        drawOutline(outline, color, style = Stroke(width = size.toPx()))
    }
} else {
    this
}

/**
 * Both branches clip to the shape before the background and border, so children are also cut to
 * it.
 */
fun Modifier.cardSurface(
    shape: Shape,
    alpha: Float,
): Modifier = if (ServiceLocator.settings().darkBg) {
    clip(shape)
        .background(
            color = AppColors.surface.copy(alpha = (alpha + 0.3f).coerceAtMost(0.97f)),
            shape = shape,
        )
        .border(1.dp, Color.White.copy(alpha = 0.08f), shape)
} else {
    clip(shape)
        .background(
            brush = Brush.verticalGradient(
                listOf(
                    Color(0xFF1C2336).copy(alpha = alpha),
                    Color(0xFF0C1019).copy(alpha = (alpha + 0.12f).coerceAtMost(1f)),
                ),
            ),
            shape = shape,
        )
        .border(
            1.dp,
            Brush.verticalGradient(
                listOf(
                    Color.White.copy(alpha = 0.18f),
                    Color.White.copy(alpha = 0.04f),
                ),
            ),
            shape,
        )
}
