/*
 * Runs as a coroutine body that holds the view model's mutex while the repository fetches the
 * page, so page loads never overlap.
 */
package app.epg

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

// Loads one page of the grid EPG into the view model's cache while holding its mutex.
internal class GridEpgLoader(
    private val pageIndex: Int,
    private val viewModel: LiveViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val vm = viewModel
        vm.mutex.withLock {
            val k = pageIndex
            val map = vm.cache
            val repo = vm.repository
            // Partial results are written to the cache as they arrive and are then overwritten by
            // the final page.
            val loaded = repo.gridEpg(pageIndex, { partial -> vm.cache[pageIndex] = partial })
            map[k] = loaded
        }
    }
}
