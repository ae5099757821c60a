package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds two small Compose building blocks as lambda values, so callers can pass them around or
 * invoke them like functions from composable code. chip draws a single-line white label inside a
 * dark, translucent pill with a faint white outline and runs f when tapped. icon draws a 20 dp
 * vector image in the given tint.
 */
object ComposeBlock {
    // Pill-shaped clickable label
    val chip: @Composable (t: String, f: () -> Unit) -> Unit = { t, f ->
        Text(
            text = t,
            modifier = Modifier
                .clip(CircleShape)
                .background(Color(0xCC0E1118))
                .border(1.dp, Color.White.copy(alpha = 0.25f), CircleShape)
                .clickable { f() }
                .padding(horizontal = 12.dp, vertical = 7.dp),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }

    val icon: @Composable (v: ImageVector, tint: Color) -> Unit = { v, tint ->
        Icon(v, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
    }
}
