package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Dark glass surface in [shape]: a translucent fill at [alpha] and a faint white edge. */
fun Modifier.glassSurface(shape: Shape, alpha: Float): Modifier =
    clip(shape).background(Color(0xFF0C101A).copy(alpha = alpha)).border(1.dp, Color.White.copy(alpha = 0.12f), shape)
