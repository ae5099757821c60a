/*
 * Builds pointer-input handlers for the player surface: pinch zoom through ZoomGestureJob,
 * live-only swipes, taps and double taps, and a plain drag that forwards each delta. Each returns
 * a PointerInputEventHandler for a pointerInput modifier.
 */
package app.player2

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import com.up10.iptv.ui.player.PlayerActivity

fun pinchZoomHandler(activity: PlayerActivity) = PointerInputEventHandler {
    awaitEachGesture {
        // awaitEachGesture creates a new job for every gesture, so each pinch starts with a fresh
        // start distance.
        with(ZoomGestureJob(activity)) { run() }
    }
}

// Arraste só no modo ao vivo: soma o deslocamento e entrega o total ao fim do gesto.
fun liveSwipeHandler(activity: PlayerActivity) = PointerInputEventHandler {
    // The live check runs once, when the handler starts. If it is false, no drag detector is
    // installed and the handler returns.
    if (activity.isLive2()) {
        var dragX = 0f
        var dragY = 0f
        // The totals reset at each drag start, so handleSwipe receives, together with the surface
        // size, only the offset of one finished gesture.
        detectDragGestures(
            onDragStart = { dragX = 0f; dragY = 0f },
            onDragEnd = { activity.handleSwipe(dragX, dragY, size) },
            onDrag = { _, dragAmount ->
                dragX += dragAmount.x
                dragY += dragAmount.y
            }
        )
    }
}

fun tapHandler(activity: PlayerActivity) = PointerInputEventHandler {
    // A double tap passes its position and the surface size to the activity, while a single tap
    // carries no position.
    detectTapGestures(
        onDoubleTap = { offset -> activity.handleDoubleTap(offset, size) },
        onTap = { activity.handleTap() }
    )
}

fun dragHandler(onDrag: (Offset) -> Unit) = PointerInputEventHandler {
    detectDragGestures { _, dragAmount -> onDrag(dragAmount) }
}
