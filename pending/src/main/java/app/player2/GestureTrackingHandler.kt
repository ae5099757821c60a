/*
 * Passes vertical drag on the channel list to the activity as a running total, along with the
 * channels the handler holds.
 */
package app.player2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity

/**
 * Acompanha o arraste sobre a lista de canais, somando o deslocamento do gesto atual.
 */
class GestureTrackingHandler(
    private val activity: PlayerActivity,
    private val channels: List<LiveStream>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        var dragDistance = 0f
        // Only the y component is added up. The total returns to zero in onDragEnd and onDragCancel. Each call
        // passes the accumulated offset, not the latest delta.
        detectDragGestures(
            onDragEnd = { dragDistance = 0f },
            onDragCancel = { dragDistance = 0f },
            onDrag = { _, dragAmount ->
                dragDistance += dragAmount.y
                activity.onChannelListDrag(dragDistance, channels)
            }
        )
    }
}
