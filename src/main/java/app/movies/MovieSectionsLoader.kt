/*
 * Fetches movie sections and writes either the list or the failure message into the given states.
 * Neither state is cleared on the other outcome, and the stored message may be null.
 */
package app.movies

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.Section
import com.up10.iptv.data.VodStream

/** Carrega as seções de filmes; em caso de erro, guarda a mensagem. */
class MovieSectionsLoader(
    private val repository: IptvRepository,
    private val sectionsState: MutableState<List<Section<VodStream>>?>,
    private val errorState: MutableState<String?>,
) {
    suspend fun load() {
        runCatching { repository.movieSections() }
            .onSuccess { sectionsState.value = it }
            .onFailure { errorState.value = it.message }
    }
}
