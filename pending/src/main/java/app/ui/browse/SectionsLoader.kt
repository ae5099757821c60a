/*
 * Fills three category states, one per content type, each filtered by Parental on its label. A
 * failure in one step never stops the others.
 */
package app.ui.browse

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.KidsGuard
import com.up10.iptv.data.Parental

/** Atualiza o KidsGuard e carrega as seções de TV, filmes e séries filtradas pelo Parental; em caso de erro, lista vazia. */
internal suspend fun sectionsLoader(
    repository: IptvRepository,
    liveCats: MutableState<List<Category>>,
    movieCats: MutableState<List<Category>>,
    seriesCats: MutableState<List<Category>>,
) {
    // A failed remote refresh is swallowed, so the section loads below still run.
    runCatching {
        KidsGuard.refreshRemote()
    }
    // Each list has its own runCatching. If only the movie load throws, live and series still get
    // their results and only movies becomes empty.
    liveCats.value = runCatching {
        Parental.filter("live", repository.liveSections()) { it.label }
    }.getOrDefault(emptyList())
    movieCats.value = runCatching {
        Parental.filter("movie", repository.movieSections()) { it.label }
    }.getOrDefault(emptyList())
    seriesCats.value = runCatching {
        Parental.filter("series", repository.seriesSections()) { it.label }
    }.getOrDefault(emptyList())
}
