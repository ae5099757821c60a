package app.player2

import androidx.compose.runtime.MutableState
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

/**
 * Fetches the EPG for the stream's id from the shared repository and stores the resulting list in
 * state.
 */
internal suspend fun loadStreamEpg(
    stream: LiveStream,
    state: MutableState<List<Program>?>
) {
    val programs = IptvApp.repository.epg(stream.streamId)
    state.value = programs
}
