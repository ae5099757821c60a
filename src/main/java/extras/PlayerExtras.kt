/*
 * Toasts of the player drawn over the video (ToastHost, composed last by PlayerScreen) and the
 * track button of on-demand playback on TV.
 */
package extras

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.player2.ToastFadeOut
import kotlinx.coroutines.delay

/** Message of the player's toast, shown by ToastHost until it fades. */
object PlayerToasts {
    /**
     * Holds one global message, and null means no toast. Because it is Compose state, ToastHost
     * recomposes whenever it changes.
     */
    val message = mutableStateOf<String?>(null)
    /**
     * A new text replaces the current one at once. Setting the same text again leaves the state
     * unchanged, so the timer is not restarted.
     */
    fun show(text: String) { message.value = text }
}

/**
 * Draws nothing while there is no message. Each distinct text gets its own timer and fade.
 */
@Composable
fun ToastHost() {
    val text = PlayerToasts.message.value ?: return
    // Keyed on the text, so each new message starts fully opaque.
    val alpha = remember(text) { Animatable(1f) }
    // A new text cancels the previous timer and starts this one.
    LaunchedEffect(text) {
        delay(2500)
        // Runs ToastFadeOut on the alpha before the message is cleared.
        ToastFadeOut(alpha, text)
        // Clears the message only if it is still this text, so a newer message shown during the
        // fade stays up.
        if (PlayerToasts.message.value == text) PlayerToasts.message.value = null
    }
    Box(Modifier.fillMaxSize().padding(bottom = 48.dp), contentAlignment = Alignment.BottomCenter) {
        // The alpha is read inside the graphics layer, so fading redraws the text without
        // recomposing it.
        Text(
            text,
            Modifier.graphicsLayer { this.alpha = alpha.value }.clip(RoundedCornerShape(14.dp))
                .background(Color(0xE60C101A)).padding(horizontal = 16.dp, vertical = 10.dp),
            color = Color.White,
            fontSize = 14.sp
        )
    }
}

/** Round button that opens the audio and subtitle tracks. */
@Composable
fun TrackButton(modifier: Modifier, size: Dp, onClick: () -> Unit) {
    // A half-transparent black circle of the given size; the whole circle is clickable.
    Box(
        modifier.size(size).clip(CircleShape).background(Color.Black.copy(alpha = 0.55f)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // "Faixas" is the icon's content description for accessibility.
        Icon(Icons.Filled.ClosedCaption, "Faixas", tint = Color.White)
    }
}
