/*
 * Fetches the program guide for the stream's id from the shared app repository and writes it into
 * the state, so composables that read it recompose. If the fetch throws, the state keeps its old
 * value.
 */
package app.player2

import androidx.compose.runtime.MutableState
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import kotlinx.coroutines.CoroutineScope

// Loads the EPG of the stream into the given state.
internal class LoadEpg(
    private val stream: LiveStream,
    private val epgState: MutableState<List<*>?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = IptvApp.repository
        epgState.value = repository.epg(stream.streamId)
    }

}
