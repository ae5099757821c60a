/*
 * Runs as a produceState producer: it fetches the stream's guide through the app-wide repository
 * and sets state.value once. The value is the first program in list order whose isLive(now) holds,
 * or null when none does or the guide is empty.
 */
package app.ui.browse

import androidx.compose.runtime.ProduceStateScope
import com.up10.iptv.IptvApp
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

/**
 * Loads the guide for [stream] and publishes the program that is live at [now].
 */
class CurrentProgramLoader(
    val stream: LiveStream,
    val now: Long
) : suspend (ProduceStateScope<Program?>) -> Unit {

    override suspend fun invoke(state: ProduceStateScope<Program?>) {
        val repository: IptvRepository = IptvApp.repository
        val streamId = stream.streamId
        val programs = repository.epg(streamId)
        state.value = programs.firstOrNull { it.isLive(now) }
    }
}
