/*
 * A two-argument callback built either for channel clicks (mode 0, taking a stream and an optional
 * program) or for seek drags (mode 1, taking a pointer change). In click mode, timeMs holds the
 * current time; in drag mode, it holds the media duration. A click on a program that has not
 * started yet records it as pending. Otherwise, a click on the channel already playing calls
 * playStream, and any other channel becomes the selected stream.
 */
package app.epg

import android.content.Context

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

/** Handles a channel click (mode 0) or a horizontal seek drag (mode 1). */
internal class ChannelClickHandler private constructor(
    private val mode: Int,
    private val timeMs: Long,
    private val target: Any,
    private val host: Any,
) : (Any?, Any?) -> Unit {
    constructor(
        nowMs: Long,
        viewModel: LiveViewModel,
        context: Context,
    ) : this(0, nowMs, viewModel, context)

    constructor(
        onSeek: (Long) -> Unit,
        pointerScope: PointerInputScope,
        durationMs: Long,
    ) : this(1, durationMs, onSeek, pointerScope)

    override fun invoke(first: Any?, second: Any?) {
        when (mode) {
            0 -> {
                val stream = first as LiveStream
                val program = second as Program?
                val viewModel = target as LiveViewModel
                // A program that has not started yet is kept pending instead of switching channels.
                if (program != null && program.startMs > timeMs) {
                    viewModel.pendingStream.value = Pair(stream, program)
                } else {
                    val playing = viewModel.playingStream()
                    if (playing != null && playing.streamId == stream.streamId) {
                        playStream(host as Context, viewModel, stream)
                    } else {
                        viewModel.selectedStream.value = stream
                    }
                }
            }
            else -> {
                val change = first as PointerInputChange
                val pointerScope = host as PointerInputScope
                // Map the pointer's horizontal position onto the range 0..duration.
                val fraction = change.position.x / pointerScope.size.width
                // For example, x at 300 on a 1200-pixel width with a duration of 60000 gives a
                // fraction of 0.25 and a position of 15000. Drags past either edge clamp to 0 or
                // to the duration.
                val position = (fraction * timeMs).toLong().coerceIn(0L, timeMs)
                @Suppress("UNCHECKED_CAST")
                (target as (Long) -> Unit).invoke(position)
            }
        }
    }
}
