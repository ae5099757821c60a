/*
 * Pieces of the UI kit the games screen draws with: the centred message that replaces a list when
 * its load failed (MessageText), the translucent card surface (glass) and the remote's keys on a
 * chip (remoteKeys: OK clicks, holding OK or the menu key opens the chip's options).
 */
package uikit

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/** Mensagem centralizada no lugar de uma lista (por exemplo, o erro da carga). */
@Composable
fun MessageText(text: String) {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(text, color = AppColors.textMuted, fontSize = 16.sp, textAlign = TextAlign.Center)
    }
}

/** Superfície de vidro: o fundo dos cartões com a opacidade [alpha], recortado em [shape]. */
fun Modifier.glass(shape: Shape, alpha: Float): Modifier =
    clip(shape).background(AppColors.surface.copy(alpha = alpha))

/** Teclas do controle: OK chama [onClick]; OK segurado ou a tecla de menu chamam [onLongPress]. */
fun Modifier.remoteKeys(onClick: () -> Unit, onLongPress: () -> Unit): Modifier = composed {
    val held = remember { booleanArrayOf(false) }
    onPreviewKeyEvent { e ->
        val ok = e.key == Key.DirectionCenter || e.key == Key.Enter || e.key == Key.NumPadEnter
        when {
            e.key == Key.Menu -> {
                if (e.type == KeyEventType.KeyUp) onLongPress()
                true
            }
            !ok -> false
            e.type == KeyEventType.KeyDown -> {
                if (e.nativeKeyEvent.repeatCount > 0 && !held[0] ||
                    e.nativeKeyEvent.flags and AndroidKeyEvent.FLAG_LONG_PRESS != 0 && !held[0]
                ) {
                    held[0] = true
                    onLongPress()
                }
                true
            }
            e.type == KeyEventType.KeyUp -> {
                if (!held[0]) onClick()
                held[0] = false
                true
            }
            else -> false
        }
    }
}
