/*
 * Produces an image path for a program after a 400 ms delay. When a game is given it yields null
 * instead, and any exception from the image lookup also yields null.
 */
package app.epg

import androidx.compose.runtime.ProduceStateScope
import com.up10.iptv.data.Game
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.ProgramImages
import kotlinx.coroutines.delay

internal class ProgramImageLoader(
    private val game: Game?,
    private val stream: LiveStream,
    private val program: Program
) : suspend (ProduceStateScope<String?>) -> Unit {

    override suspend fun invoke(state: ProduceStateScope<String?>) {
        delay(400L)

        if (game != null) {
            state.value = null
            return
        }

        val path = runCatching {
            ProgramImages.find(stream.streamId, stream.name, program)
        }.getOrNull()

        state.value = path
    }
}
