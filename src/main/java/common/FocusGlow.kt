package common

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Contorno de [color] na forma [shape] enquanto focado; sem foco, o modificador fica igual. */
fun Modifier.focusGlow(focused: Boolean, shape: Shape, color: Color, width: Dp = 2.dp): Modifier =
    if (focused) drawBehind {
        drawOutline(shape.createOutline(size, layoutDirection, this), color, style = Stroke(width.toPx()))
    } else this
