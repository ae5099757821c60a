/*
 * Watches one pointer gesture and turns a two-finger pinch into a fill-screen toggle on the
 * activity. It reads events in the Initial pass, before child handlers see them.
 */
package app.player2

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import com.up10.iptv.ui.player.PlayerActivity

class ZoomGestureJob(
    private val activity: PlayerActivity
) {
    // Pinça com dois dedos: ampliar liga o preenchimento da tela, reduzir desliga; -1 marca o gesto já tratado.
    suspend fun AwaitPointerEventScope.run() {
        // The first two-finger frame stores the start distance. For example, from 100 px, passing
        // 125 px (ratio above 1.25) turns fill on and dropping under 80 px turns it off. While two
        // or more pointers are down, every pressed pointer is consumed. The loop ends once no
        // pointer is pressed.
        var pinchStartDistance = 0f; while (true) { val event = awaitPointerEvent(PointerEventPass.Initial); val downPointers = event.changes.filter { it.pressed }; if (downPointers.size >= 2) { val distance = (downPointers[0].position - downPointers[1].position).getDistance(); if (pinchStartDistance == 0f) pinchStartDistance = distance else if (pinchStartDistance > 0f && (distance / pinchStartDistance) > 1.25f) { activity.setFillScreen(true); pinchStartDistance = -1f } else if (pinchStartDistance > 0f && (distance / pinchStartDistance) < 0.80f) { activity.setFillScreen(false); pinchStartDistance = -1f }; downPointers.forEach { it.consume() } }; if (event.changes.none { it.pressed }) break }
    }
}
